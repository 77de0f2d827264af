/*
 * Bundles a header with four optional report parts into one Jce message: AI request, AI response,
 * elapsed times and QA flags. writeTo always writes the header at tag 0 but writes tags 1 to 4
 * only when the field is non-null. readFrom mirrors this by reading tag 0 as required and the rest
 * as optional. The static cache_ instances serve as type prototypes for those struct reads and are
 * shared by every instance of the class.
 */
package dravebex;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceUtil;

public final class ReportHealthReq extends com.qq.taf.jce.JceStruct
    implements Cloneable
{

    public ReportHealthReq()
    {
        header = null;
        aiReq = null;
        aiResp = null;
        elapse = null;
        qa = null;
    }

    /**
     * Nested structs are stored by reference, not copied, so later changes to an argument show
     * through this request.
     */
    public ReportHealthReq(DravebexHeader header, ReportAIReq aiReq, ReportAIResp aiResp, ReportElapse elapse, ReportQA qa)
    {
        this.header = null;
        this.aiReq = null;
        this.aiResp = null;
        this.elapse = null;
        this.qa = null;
        this.header = header;
        this.aiReq = aiReq;
        this.aiResp = aiResp;
        this.elapse = elapse;
        this.qa = qa;
    }

    public DravebexHeader getHeader()
    {
        return header;
    }

    public void setHeader(DravebexHeader header)
    {
        this.header = header;
    }

    public ReportAIReq getAiReq()
    {
        return aiReq;
    }

    public void setAiReq(ReportAIReq aiReq)
    {
        this.aiReq = aiReq;
    }

    public ReportAIResp getAiResp()
    {
        return aiResp;
    }

    public void setAiResp(ReportAIResp aiResp)
    {
        this.aiResp = aiResp;
    }

    public ReportElapse getElapse()
    {
        return elapse;
    }

    public void setElapse(ReportElapse elapse)
    {
        this.elapse = elapse;
    }

    public ReportQA getQa()
    {
        return qa;
    }

    public void setQa(ReportQA qa)
    {
        this.qa = qa;
    }

    public boolean equals(Object obj)
    {
        if(!(obj instanceof ReportHealthReq))
            return false;
        ReportHealthReq other = (ReportHealthReq)obj;
        // Compares the five parts through JceUtil.equals in order, stopping at the first mismatch.
        return JceUtil.equals(header, other.header) && JceUtil.equals(aiReq, other.aiReq) && JceUtil.equals(aiResp, other.aiResp) && JceUtil.equals(elapse, other.elapse) && JceUtil.equals(qa, other.qa);
    }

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
     * The copy comes from super.clone(). Null is returned only if that throws
     * CloneNotSupportedException.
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
     * Skipping a null optional part leaves its tag off the wire, which readFrom accepts because
     * tags 1 to 4 are read as optional.
     */
    public void writeTo(JceOutputStream stream)
    {
        stream.write(header, 0);
        if(aiReq != null)
            stream.write(aiReq, 1);
        if(aiResp != null)
            stream.write(aiResp, 2);
        if(elapse != null)
            stream.write(elapse, 3);
        if(qa != null)
            stream.write(qa, 4);
    }

    /**
     * Prototype instances that readFrom consults to learn which struct type each tag holds. They
     * are created once, when the class loads.
     */
    static DravebexHeader cache_header = new DravebexHeader();
    static ReportAIReq cache_aiReq;
    static ReportAIResp cache_aiResp;
    static ReportElapse cache_elapse;
    static ReportQA cache_qa;

    static 
    {
        cache_aiReq = new ReportAIReq();
        cache_aiResp = new ReportAIResp();
        cache_elapse = new ReportElapse();
        cache_qa = new ReportQA();
    }

    /**
     * Tag 0 is required, so input without a header fails to decode. Tags 1 to 4 are optional.
     */
    public void readFrom(JceInputStream stream)
    {
        header = (DravebexHeader)stream.read(cache_header, 0, true);
        aiReq = (ReportAIReq)stream.read(cache_aiReq, 1, false);
        aiResp = (ReportAIResp)stream.read(cache_aiResp, 2, false);
        elapse = (ReportElapse)stream.read(cache_elapse, 3, false);
        qa = (ReportQA)stream.read(cache_qa, 4, false);
    }

    public void display(StringBuilder builder, int i)
    {
        JceDisplayer displayer = new JceDisplayer(builder, i);
        displayer.display(header, "header");
        displayer.display(aiReq, "aiReq");
        displayer.display(aiResp, "aiResp");
        displayer.display(elapse, "elapse");
        displayer.display(qa, "qa");
    }

    /**
     * Prints values without names. A separator follows every part except qa, which passes false.
     */
    public void displaySimple(StringBuilder builder, int i)
    {
        JceDisplayer displayer = new JceDisplayer(builder, i);
        displayer.displaySimple(header, true);
        displayer.displaySimple(aiReq, true);
        displayer.displaySimple(aiResp, true);
        displayer.displaySimple(elapse, true);
        displayer.displaySimple(qa, false);
    }

    public String className()
    {
        return "dravebex.ReportHealthReq";
    }

    public String fullClassName()
    {
        return "dravebex.ReportHealthReq";
    }

    public DravebexHeader header;
    public ReportAIReq aiReq;
    public ReportAIResp aiResp;
    public ReportElapse elapse;
    public ReportQA qa;
}
