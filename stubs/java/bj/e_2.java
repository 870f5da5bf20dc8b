// Stand-in for the WeChat open SDK (see README): only the members the app calls.
// A shared-message request, whose c is the message.
package bj;

public class e_2 {
	public static class a_2 extends bi.a_2 {
		public k_2 c;
	}
}
