/*
 * Plain holder of a coordinate pair and its resolved address parts, all starting at zero or empty.
 */
package app.data;

public class AreaInfo {
	public double latitude=0;
	public double longitude=0;
	public String address="";
	public String city="";
	public String district="";
	public String province="";
}
