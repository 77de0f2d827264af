/*
 * Records QA feedback on one reply as five boolean flags plus an optional corrected scene string,
 * and converts it to and from the Jce wire format. Fields map to tags 0 to 5 in declaration order.
 * writeTo skips tag 3 when correctScene is null, and readFrom reads every tag as optional, so a
 * sparse message still decodes. display and displaySimple render the same six values for logging.
 */
package dravebex;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceUtil;

public final class ReportQA extends com.qq.taf.jce.JceStruct
    implements Cloneable
{

    /**
     * Every flag starts false and correctScene starts empty rather than null, so a default
     * instance writes all six tags.
     */
    public ReportQA()
    {
        sceneIncorrect = false;
        actionIncorrect = false;
        contextIncorrect = false;
        correctScene = "";
        answerUnfriendly = false;
        ttsFailed = false;
    }

    /**
     * correctScene is taken as given. Passing null makes writeTo omit tag 3.
     */
    public ReportQA(boolean sceneIncorrect, boolean actionIncorrect, boolean contextIncorrect, String correctScene, boolean answerUnfriendly, boolean ttsFailed)
    {
        this.sceneIncorrect = false;
        this.actionIncorrect = false;
        this.contextIncorrect = false;
        this.correctScene = "";
        this.answerUnfriendly = false;
        this.ttsFailed = false;
        this.sceneIncorrect = sceneIncorrect;
        this.actionIncorrect = actionIncorrect;
        this.contextIncorrect = contextIncorrect;
        this.correctScene = correctScene;
        this.answerUnfriendly = answerUnfriendly;
        this.ttsFailed = ttsFailed;
    }

    public boolean getSceneIncorrect()
    {
        return sceneIncorrect;
    }

    public void setSceneIncorrect(boolean sceneIncorrect)
    {
        this.sceneIncorrect = sceneIncorrect;
    }

    public boolean getActionIncorrect()
    {
        return actionIncorrect;
    }

    public void setActionIncorrect(boolean actionIncorrect)
    {
        this.actionIncorrect = actionIncorrect;
    }

    public boolean getContextIncorrect()
    {
        return contextIncorrect;
    }

    public void setContextIncorrect(boolean contextIncorrect)
    {
        this.contextIncorrect = contextIncorrect;
    }

    public String getCorrectScene()
    {
        return correctScene;
    }

    public void setCorrectScene(String correctScene)
    {
        this.correctScene = correctScene;
    }

    public boolean getAnswerUnfriendly()
    {
        return answerUnfriendly;
    }

    public void setAnswerUnfriendly(boolean answerUnfriendly)
    {
        this.answerUnfriendly = answerUnfriendly;
    }

    public boolean getTtsFailed()
    {
        return ttsFailed;
    }

    public void setTtsFailed(boolean ttsFailed)
    {
        this.ttsFailed = ttsFailed;
    }

    /**
     * All six fields must match. They are checked in tag order, and the first mismatch ends the
     * comparison.
     */
    public boolean equals(Object obj)
    {
        if(!(obj instanceof ReportQA))
            return false;
        ReportQA other = (ReportQA)obj;
        return JceUtil.equals(sceneIncorrect, other.sceneIncorrect) && JceUtil.equals(actionIncorrect, other.actionIncorrect) && JceUtil.equals(contextIncorrect, other.contextIncorrect) && JceUtil.equals(correctScene, other.correctScene) && JceUtil.equals(answerUnfriendly, other.answerUnfriendly) && JceUtil.equals(ttsFailed, other.ttsFailed);
    }

    /**
     * Every instance hashes to 0. The exception is thrown and caught locally, and its stack trace
     * is printed on each call.
     */
    public int hashCode()
    {
        try
        {
            throw new Exception("Need define key first!");
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return 0;
    }

    public Object clone()
    {
        Object obj = null;
        try
        {
            obj = super.clone();
        }
        catch(CloneNotSupportedException e) { }
        return obj;
    }

    /**
     * Only correctScene is guarded by a null check. The flags are primitives and are written on
     * every call.
     */
    public void writeTo(JceOutputStream stream)
    {
        stream.write(sceneIncorrect, 0);
        stream.write(actionIncorrect, 1);
        stream.write(contextIncorrect, 2);
        if(correctScene != null)
            stream.write(correctScene, 3);
        stream.write(answerUnfriendly, 4);
        stream.write(ttsFailed, 5);
    }

    /**
     * The flags pass their current value as the default, so an absent tag keeps it, for example
     * false on a fresh instance.
     */
    public void readFrom(JceInputStream stream)
    {
        sceneIncorrect = stream.read(sceneIncorrect, 0, false);
        actionIncorrect = stream.read(actionIncorrect, 1, false);
        contextIncorrect = stream.read(contextIncorrect, 2, false);
        // Unlike the flags, the string has no default argument, so the field is overwritten with
        // whatever readString returns for tag 3.
        correctScene = stream.readString(3, false);
        answerUnfriendly = stream.read(answerUnfriendly, 4, false);
        ttsFailed = stream.read(ttsFailed, 5, false);
    }

    public void display(StringBuilder builder, int i)
    {
        JceDisplayer displayer = new JceDisplayer(builder, i);
        displayer.display(sceneIncorrect, "sceneIncorrect");
        displayer.display(actionIncorrect, "actionIncorrect");
        displayer.display(contextIncorrect, "contextIncorrect");
        displayer.display(correctScene, "correctScene");
        displayer.display(answerUnfriendly, "answerUnfriendly");
        displayer.display(ttsFailed, "ttsFailed");
    }

    /**
     * Each value is followed by a separator except ttsFailed, which passes false as the last one.
     */
    public void displaySimple(StringBuilder builder, int i)
    {
        JceDisplayer displayer = new JceDisplayer(builder, i);
        displayer.displaySimple(sceneIncorrect, true);
        displayer.displaySimple(actionIncorrect, true);
        displayer.displaySimple(contextIncorrect, true);
        displayer.displaySimple(correctScene, true);
        displayer.displaySimple(answerUnfriendly, true);
        displayer.displaySimple(ttsFailed, false);
    }

    public String className()
    {
        return "dravebex.ReportQA";
    }

    public String fullClassName()
    {
        return "dravebex.ReportQA";
    }

    /**
     * The getters, setters and codec methods read and write these public fields directly, and tag
     * numbers follow this declaration order.
     */
    public boolean sceneIncorrect;
    public boolean actionIncorrect;
    public boolean contextIncorrect;
    public String correctScene;
    public boolean answerUnfriendly;
    public boolean ttsFailed;
}
