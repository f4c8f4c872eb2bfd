/*
 * Mutable input record handed to the native SicBiaAlgJCLink call in SicBiaAlgJCLinker; each field
 * has a plain getter and setter, and toString prints all seven fields in declaration order.
 */
package com.app.sicbiaalg;

public class SicBiaAlgInInfJClass {



    /**
     * Sex and Location are byte (-128 to 127), Age, Height and Weight are short (up to 32767), and
     * Impedance and HeartRate are int; setters store values unchecked, and a field never set stays
     * 0.
     */
    private byte           Sex;
    private short          Age;
    private short          Height;
    private short          Weight;
    private int            Impedance;
    private int            HeartRate;
    private byte            Location;
	
	public byte getSex() {
		return Sex;
	}
	public void setSex(byte sex) {
		Sex = sex;
	}
	public short getAge() {
		return Age;
	}
	public void setAge(short age) {
		Age = age;
	}
	public short getHeight() {
		return Height;
	}
	public void setHeight(short height) {
		Height = height;
	}
	public short getWeight() {
		return Weight;
	}
	public void setWeight(short weight) {
		Weight = weight;
	}
	public int getImpedance() {
		return Impedance;
	}
	public void setImpedance(int impedance) {
		Impedance = impedance;
	}
	public int getHeartRate() {
		return HeartRate;
	}
	public void setHeartRate(int hearteRate) {
		HeartRate = hearteRate;
	}
	public byte getLocation() {
		return Location;
	}
	public void setLocation(byte location) {
		Location = location;
	}
	@Override
	public String toString() {
		return "SicBiaAlgInInfJClass{" +
				"Sex=" + Sex +
				", Age=" + Age +
				", Height=" + Height +
				", Weight=" + Weight +
				", Impedance=" + Impedance +
				", HeartRate=" + HeartRate +
				", Location=" + Location +
				'}';
	}
	
	
    
	

   

}
