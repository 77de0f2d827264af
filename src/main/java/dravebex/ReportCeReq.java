/*
 * Holds a report made of a DravebexHeader, three strings, a nested ReportAIResp and a string map,
 * and converts it to and from the JCE tagged format at tags 0 to 5. writeTo always writes header
 * and skips each other field when null. readFrom reads header as required and the rest as
 * optional. It uses the static prototypes for header, aiResp and qa so the stream knows which
 * struct or map type to build. Every instance shares these prototypes, and the tag numbers in
 * writeTo and readFrom must match.
 */
package dravebex;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.HashMap;
import java.util.Map;

public final class ReportCeReq extends JceStruct implements Cloneable {

    static DravebexHeader cache_header = new DravebexHeader();
    static ReportAIResp cache_aiResp = new ReportAIResp();
    /**
     * Gets one empty-string key and value in the static block below, so readFrom can see the key
     * and value types of the map at tag 5.
     */
    static Map<String, String> cache_qa = new HashMap<String, String>();

    static {
        cache_qa.put("", "");
    }

    /**
     * header, aiResp and qa start as null, so a default instance writes only header and the three
     * empty strings.
     */
    public DravebexHeader header = null;
    public String buildVersion = "";
    public String recordFileName = "";
    public String recognizedResult = "";
    public ReportAIResp aiResp = null;
    public Map<String, String> qa = null;

    public ReportCeReq() {
    }

    public ReportCeReq(DravebexHeader header, String buildVersion, String recordFileName, String recognizedResult, ReportAIResp aiResp, Map<String, String> qa) {
        this.header = header;
        this.buildVersion = buildVersion;
        this.recordFileName = recordFileName;
        this.recognizedResult = recognizedResult;
        this.aiResp = aiResp;
        this.qa = qa;
    }

    public DravebexHeader getHeader() {
        return header;
    }

    public void setHeader(DravebexHeader header) {
        this.header = header;
    }

    public String getBuildVersion() {
        return buildVersion;
    }

    public void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }

    public String getRecordFileName() {
        return recordFileName;
    }

    public void setRecordFileName(String recordFileName) {
        this.recordFileName = recordFileName;
    }

    public String getRecognizedResult() {
        return recognizedResult;
    }

    public void setRecognizedResult(String recognizedResult) {
        this.recognizedResult = recognizedResult;
    }

    public ReportAIResp getAiResp() {
        return aiResp;
    }

    public void setAiResp(ReportAIResp aiResp) {
        this.aiResp = aiResp;
    }

    public Map<String, String> getQa() {
        return qa;
    }

    public void setQa(Map<String, String> qa) {
        this.qa = qa;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ReportCeReq))
            return false;
        ReportCeReq t = (ReportCeReq) obj;
        // Null and foreign objects fail instanceof; the nested header, aiResp and qa are compared
        // through JceUtil.equals along with the strings.
        return (JceUtil.equals(header, t.header) && JceUtil.equals(buildVersion, t.buildVersion) && JceUtil.equals(recordFileName, t.recordFileName) && JceUtil.equals(recognizedResult, t.recognizedResult) && JceUtil.equals(aiResp, t.aiResp) && JceUtil.equals(qa, t.qa));
    }

    @Override
    public int hashCode() {
        try {
            // Prints a stack trace each time and always returns 0, so every instance gets the same
            // hash.
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // Object.clone copies the references only, so the clone shares header, aiResp and the
            // qa map with the original; changing the map through one changes it for both.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // header is written with no null check, matching readFrom, which reads tag 0 as required.
        _os.write(header, 0);
        if (null != buildVersion) {
            _os.write(buildVersion, 1);
        }
        if (null != recordFileName) {
            _os.write(recordFileName, 2);
        }
        if (null != recognizedResult) {
            _os.write(recognizedResult, 3);
        }
        // The nested ReportAIResp is written through its own writeTo as a struct at tag 4, but
        // only when aiResp is non-null.
        if (null != aiResp) {
            _os.write(aiResp, 4);
        }
        if (null != qa) {
            _os.write(qa, 5);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // The prototypes give read the target types; the casts are unchecked, so they depend on
        // the stream holding those types at these tags.
        this.header = (DravebexHeader) _is.read(cache_header, 0, true);
        this.buildVersion = _is.readString(1, false);
        this.recordFileName = _is.readString(2, false);
        this.recognizedResult = _is.readString(3, false);
        this.aiResp = (ReportAIResp) _is.read(cache_aiResp, 4, false);
        this.qa = (Map<String, String>) _is.read(cache_qa, 5, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(header, "header");
        _ds.display(buildVersion, "buildVersion");
        _ds.display(recordFileName, "recordFileName");
        _ds.display(recognizedResult, "recognizedResult");
        _ds.display(aiResp, "aiResp");
        _ds.display(qa, "qa");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The flag is true for every field but qa, the last.
        _ds.displaySimple(header, true);
        _ds.displaySimple(buildVersion, true);
        _ds.displaySimple(recordFileName, true);
        _ds.displaySimple(recognizedResult, true);
        _ds.displaySimple(aiResp, true);
        _ds.displaySimple(qa, false);
    }

    public String className() {
        return "dravebex.ReportCeReq";
    }

    public String fullClassName() {
        return "dravebex.ReportCeReq";
    }
}
