// Stand-in for the WeChat open SDK (see README): only the members the app calls.
// The base of the responses: a is the error code, d the open id, a() the command type.
package bi;

public class b_2 {
	public int a;
	public String d;
	private final int type;

	public b_2(int type) {
		this.type = type;
	}

	public int a() {
		return type;
	}
}
