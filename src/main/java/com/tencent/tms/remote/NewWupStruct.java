package com.tencent.tms.remote;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Request struct of a new-style WUP task (type 1005), decoded from the "req" key and handed on as
 * it is. No field of it is read or set anywhere, so it carries none.
 */
public final class NewWupStruct extends JceStruct
{
    public NewWupStruct()
    {
    }

    public void writeTo(JceOutputStream _os)
    {
    }

    public void readFrom(JceInputStream _is)
    {
    }
}
