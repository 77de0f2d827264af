package com.tencent.tms.remote;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The request a client packs under "req" for a type 1005 request (the notify SDK's WUP). No code
 * reads or sets a field of it, so it carries none.
 */
public final class NewWupStruct extends JceStruct
{
    public void writeTo(JceOutputStream _os)
    {
    }

    public void readFrom(JceInputStream _is)
    {
    }
}
