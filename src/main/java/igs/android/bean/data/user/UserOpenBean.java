/*
 * Personal body details for one user: sex as a byte, a birthdate string, height, weight and neck.
 */
package igs.android.bean.data.user;

import java.io.Serializable;

public class UserOpenBean implements Serializable{

	public static final long serialVersionUID = 1L;
	
	public String UserID;
	public byte Sex;
	public String Birthdate;
	public double Height;
	public double Weight;
	public double Neck;
}
