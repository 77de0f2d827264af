/*
 * Client-side plumbing for the asynchronous getGeneralMsg WUP call. GetGeneralMsgBaseMethod writes
 * the request into the outgoing UniPacket under "request" and reads the return code and "response"
 * back from the reply. AsyncGetGeneralMsgMethod then packs either the error, or the request,
 * response and return code, into a GetGeneralMsgResult. It tags that result with the request id
 * and hands it to a GetGeneralMsgCallback. The result's setters return this so they can be
 * chained.
 */
package smart.speaker.service;

import SmartService.GetGeneralMsgRequest;
import SmartService.GetGeneralMsgResponse;

import com.qq.jce.wup.UniPacket;

import qrom.component.wup.apiv2.AsyncWupMethod;
import qrom.component.wup.apiv2.AsyncWupOption;
import qrom.component.wup.apiv2.WupBaseResult;

public class AppLogicStubAndroid
{

	public static class GetGeneralMsgResult extends WupBaseResult
	{

		int ret;
		GetGeneralMsgRequest inStReq;
		GetGeneralMsgResponse outStRsp;

		public GetGeneralMsgResult()
		{

		}

		/**
		 * Error results carry only the code and message; inStReq and outStRsp stay null and ret
		 * stays 0.
		 */
		public GetGeneralMsgResult(int i, String s)
		{
			super(i, s);
		}

		public GetGeneralMsgRequest getStReq()
		{
			return inStReq;
		}

		public GetGeneralMsgResult setStReq(GetGeneralMsgRequest re)
		{
			this.inStReq = re;
			return this;
		}

		public GetGeneralMsgResponse getStRsp()
		{
			return outStRsp;
		}

		public GetGeneralMsgResult setStRsp(GetGeneralMsgResponse rsp)
		{
			this.outStRsp = rsp;
			return this;
		}

		public int getRet()
		{
			return ret;
		}

		public GetGeneralMsgResult setRet(int ret)
		{
			this.ret = ret;
			return this;
		}
	}

	public static interface GetGeneralMsgCallback
	{
		public abstract void onResult(GetGeneralMsgResult result);
	}


	private static class AsyncGetGeneralMsgMethod extends GetGeneralMsgBaseMethod
	{

		private GetGeneralMsgCallback mGetGeneralMsgCallback;

		public AsyncGetGeneralMsgMethod(String name, AsyncWupOption option, GetGeneralMsgCallback callback)
		{
			super(name, option);
			this.mGetGeneralMsgCallback = callback;
		}

		@Override
		protected void onError(int errCode, String msg)
		{
			// On failure the request and response are not carried over, so getStReq and getStRsp
			// return null on error results.
			GetGeneralMsgResult result = new GetGeneralMsgResult(errCode, msg);
			result.setRequestId(getRequestId());
			mGetGeneralMsgCallback.onResult(result);
		}

		@Override
		protected void onFinished()
		{
			GetGeneralMsgResult result = new GetGeneralMsgResult();
			result.setRequestId(getRequestId());
			result.setStReq(getStReq());
			result.setStRsp(getStRsp());
			result.setRet(getRet());
			mGetGeneralMsgCallback.onResult(result);
		}


	}


	private static abstract class GetGeneralMsgBaseMethod extends AsyncWupMethod
	{

		GetGeneralMsgRequest inStReq;
		GetGeneralMsgResponse outStRsp;
		int ret;

		public GetGeneralMsgBaseMethod(String name, AsyncWupOption option)
		{
			// Fixes the operation name to getGeneralMsg for every instance; only the first name
			// and the option come from the caller.
			super(name, "getGeneralMsg", option);
		}

		public GetGeneralMsgRequest getStReq()
		{
			return inStReq;
		}

		public void setStReq(GetGeneralMsgRequest str)
		{
			this.inStReq = str;
		}

		public GetGeneralMsgResponse getStRsp()
		{
			return outStRsp;
		}

		public int getRet()
		{
			return ret;
		}

		@Override
		protected void fillReqUniPacket(UniPacket packet)
		{
			packet.put("request", inStReq);
		}

		@Override
		protected void fillFieldsByUniPacket(UniPacket packet)
		{
			// The decoding path depends on the packet version set in the option. The V3 path needs
			// a prototype object per key, using 0 and an empty response as defaults. The older
			// path returns untyped objects that are cast. Both paths read the same two keys.
			if (mWupOption.isUseUniPacketV3())
			{
				ret = packet.getByClass("", Integer.valueOf(0)).intValue();
				outStRsp = packet.getByClass("response", new GetGeneralMsgResponse());
			}
			else
			{
				ret = (Integer) packet.get("");
				outStRsp = (GetGeneralMsgResponse) packet.get("response");
			}
		}


	}


}
