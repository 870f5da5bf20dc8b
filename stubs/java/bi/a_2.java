// Stand-in for the WeChat open SDK (see README): only the members the app calls.
// The base of the requests the SDK carries.
package bi;

public abstract class a_2 {
}
