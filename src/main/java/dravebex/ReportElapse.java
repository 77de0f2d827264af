/*
 * Holds six long counters for one report and moves them to and from the Jce wire format: record,
 * ASR, TTS and AI-response times, plus a count and a sum of TTS gaps. writeTo emits each field
 * under tags 0 to 5, and readFrom reads the same tags back as optional, so the tag numbers in both
 * methods must stay in step. display and displaySimple render the same six fields in the same
 * order for logging.
 */
package dravebex;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceUtil;

public final class ReportElapse extends com.qq.taf.jce.JceStruct implements Cloneable
{

    public ReportElapse()
    {
        recordTime = 0L;
        asrTime = 0L;
        ttsTime = 0L;
        aiRespTime = 0L;
        ttsGapCount = 0L;
        ttsGapTimeSum = 0L;
    }

    /**
     * Each field is first reset to 0 and then overwritten by its argument, so the result carries
     * exactly the values passed in.
     */
    public ReportElapse(long recordTime, long asrTime, long ttsTime, long aiRespTime, long ttsGapCount, long ttsGapTimeSum)
    {
        this.recordTime = 0L;
        this.asrTime = 0L;
        this.ttsTime = 0L;
        this.aiRespTime = 0L;
        this.ttsGapCount = 0L;
        this.ttsGapTimeSum = 0L;
        this.recordTime = recordTime;
        this.asrTime = asrTime;
        this.ttsTime = ttsTime;
        this.aiRespTime = aiRespTime;
        this.ttsGapCount = ttsGapCount;
        this.ttsGapTimeSum = ttsGapTimeSum;
    }

    public long getRecordTime()
    {
        return recordTime;
    }

    public void setRecordTime(long recordTime)
    {
        this.recordTime = recordTime;
    }

    public long getAsrTime()
    {
        return asrTime;
    }

    public void setAsrTime(long asrTime)
    {
        this.asrTime = asrTime;
    }

    public long getTtsTime()
    {
        return ttsTime;
    }

    public void setTtsTime(long ttsTime)
    {
        this.ttsTime = ttsTime;
    }

    public long getAiRespTime()
    {
        return aiRespTime;
    }

    public void setAiRespTime(long aiRespTime)
    {
        this.aiRespTime = aiRespTime;
    }

    public long getTtsGapCount()
    {
        return ttsGapCount;
    }

    public void setTtsGapCount(long ttsGapCount)
    {
        this.ttsGapCount = ttsGapCount;
    }

    public long getTtsGapTimeSum()
    {
        return ttsGapTimeSum;
    }

    public void setTtsGapTimeSum(long ttsGapTimeSum)
    {
        this.ttsGapTimeSum = ttsGapTimeSum;
    }

    /**
     * Compares all six fields by value through JceUtil. Any object that is not a ReportElapse
     * gives false, and so does null, since instanceof rejects it.
     */
    public boolean equals(Object obj)
    {
        if(!(obj instanceof ReportElapse))
            return false;
        ReportElapse other = (ReportElapse)obj;
        return JceUtil.equals(recordTime, other.recordTime) && JceUtil.equals(asrTime, other.asrTime) && JceUtil.equals(ttsTime, other.ttsTime) && JceUtil.equals(aiRespTime, other.aiRespTime) && JceUtil.equals(ttsGapCount, other.ttsGapCount) && JceUtil.equals(ttsGapTimeSum, other.ttsGapTimeSum);
    }

    /**
     * Returns 0 for every instance, so equal objects share a hash. Each call also prints the stack
     * trace of an exception it throws and catches itself.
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

    /**
     * Returns super.clone(), or null if that throws CloneNotSupportedException.
     */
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
     * Tags 0 to 5 here are the wire identity of each field. Renumbering or reordering them breaks
     * agreement with readFrom and with any peer decoding this struct.
     */
    public void writeTo(JceOutputStream stream)
    {
        stream.write(recordTime, 0);
        stream.write(asrTime, 1);
        stream.write(ttsTime, 2);
        stream.write(aiRespTime, 3);
        stream.write(ttsGapCount, 4);
        stream.write(ttsGapTimeSum, 5);
    }

    /**
     * Each field is optional, and its current value is passed as the default. A tag missing from
     * the input leaves that field as it was, for example 0 on a fresh instance.
     */
    public void readFrom(JceInputStream stream)
    {
        recordTime = stream.read(recordTime, 0, false);
        asrTime = stream.read(asrTime, 1, false);
        ttsTime = stream.read(ttsTime, 2, false);
        aiRespTime = stream.read(aiRespTime, 3, false);
        ttsGapCount = stream.read(ttsGapCount, 4, false);
        ttsGapTimeSum = stream.read(ttsGapTimeSum, 5, false);
    }

    public void display(StringBuilder builder, int i)
    {
        JceDisplayer displayer = new JceDisplayer(builder, i);
        displayer.display(recordTime, "recordTime");
        displayer.display(asrTime, "asrTime");
        displayer.display(ttsTime, "ttsTime");
        displayer.display(aiRespTime, "aiRespTime");
        displayer.display(ttsGapCount, "ttsGapCount");
        displayer.display(ttsGapTimeSum, "ttsGapTimeSum");
    }

    /**
     * Writes the bare values without names. Only the last field passes false, so no separator
     * follows the final value.
     */
    public void displaySimple(StringBuilder builder, int i)
    {
        JceDisplayer displayer = new JceDisplayer(builder, i);
        displayer.displaySimple(recordTime, true);
        displayer.displaySimple(asrTime, true);
        displayer.displaySimple(ttsTime, true);
        displayer.displaySimple(aiRespTime, true);
        displayer.displaySimple(ttsGapCount, true);
        displayer.displaySimple(ttsGapTimeSum, false);
    }

    public String className()
    {
        return "dravebex.ReportElapse";
    }

    public String fullClassName()
    {
        return "dravebex.ReportElapse";
    }

    public long recordTime;
    public long asrTime;
    public long ttsTime;
    public long aiRespTime;
    public long ttsGapCount;
    public long ttsGapTimeSum;
}
