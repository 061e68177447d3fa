/*
 * Stand-in for the SMS billing SDK's answer to a fee-point query (the SDK is served by no registry).
 */
package com.tencent.webnet;

public class PreSMSReturn {
	public boolean m_bSuccess;
	public String m_contents;
}
