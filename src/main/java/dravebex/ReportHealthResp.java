/*
 * Carries the outcome of a health report to and from the Jce wire format: a result struct at tag 0
 * and a numeric report id at tag 1. readFrom treats the result as required and the id as optional,
 * while writeTo always writes both.
 */
package dravebex;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceUtil;

public final class ReportHealthResp extends com.qq.taf.jce.JceStruct
    implements Cloneable
{

    public ReportHealthResp()
    {
        result = null;
        reportId = 0L;
    }

    /**
     * The arguments replace the defaults just assigned, and the result struct is kept by
     * reference.
     */
    public ReportHealthResp(DravebexResult result, long reportId)
    {
        this.result = null;
        this.reportId = 0L;
        this.result = result;
        this.reportId = reportId;
    }

    public DravebexResult getResult()
    {
        return result;
    }

    public void setResult(DravebexResult result)
    {
        this.result = result;
    }

    public long getReportId()
    {
        return reportId;
    }

    public void setReportId(long reportId)
    {
        this.reportId = reportId;
    }

    /**
     * Equal only when both the result structs and the report ids match.
     */
    public boolean equals(Object obj)
    {
        if(!(obj instanceof ReportHealthResp))
            return false;
        ReportHealthResp other = (ReportHealthResp)obj;
        return JceUtil.equals(result, other.result) && JceUtil.equals(reportId, other.reportId);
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
     * The tags written here must match those readFrom reads: 0 for result, 1 for reportId.
     */
    public void writeTo(JceOutputStream stream)
    {
        stream.write(result, 0);
        stream.write(reportId, 1);
    }

    /**
     * A prototype that tells stream.read to decode tag 0 as a DravebexResult.
     */
    static DravebexResult cache_result = new DravebexResult();

    /**
     * A missing tag 0 makes decoding fail, since it is required. A missing tag 1 leaves reportId
     * at its current value, which is 0 on a fresh instance.
     */
    public void readFrom(JceInputStream stream)
    {
        result = (DravebexResult)stream.read(cache_result, 0, true);
        reportId = stream.read(reportId, 1, false);
    }

    public void display(StringBuilder builder, int i)
    {
        JceDisplayer displayer = new JceDisplayer(builder, i);
        displayer.display(result, "result");
        displayer.display(reportId, "reportId");
    }

    /**
     * reportId passes false, so no separator follows it as the last value.
     */
    public void displaySimple(StringBuilder builder, int i)
    {
        JceDisplayer displayer = new JceDisplayer(builder, i);
        displayer.displaySimple(result, true);
        displayer.displaySimple(reportId, false);
    }

    public String className()
    {
        return "dravebex.ReportHealthResp";
    }

    public String fullClassName()
    {
        return "dravebex.ReportHealthResp";
    }

    public DravebexResult result;
    public long reportId;
}
