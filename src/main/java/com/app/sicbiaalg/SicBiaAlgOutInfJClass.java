/*
 * Result record returned by the native SicBiaAlgJCLink call. It holds an error flag, an int
 * version id, sixteen short results, two byte results, eleven byte fields suffixed _l, a BodyType
 * byte, and eleven short[] fields suffixed _l_dp that pair by name with the _l bytes. All access
 * is plain getters and setters, and toString renders every field on one line.
 */
package com.app.sicbiaalg;

import java.util.Arrays;

public class SicBiaAlgOutInfJClass {


	/**
	 * This class never assigns ErrFlag itself, so a new instance reads 0 until something stores a
	 * value; its meaning is not defined here.
	 */
	private byte ErrFlag;

	public byte getErrFlag() {
		return ErrFlag;
	}

	public void setErrFlag(byte errFlag) {
		ErrFlag = errFlag;
	}

	/**
	 * This field is an int while the results below are short; its getter and setter copy it
	 * unchanged.
	 */
	private int BIA_ALG_VERSION_ID;

	/**
	 * These sixteen short results each hold only -32768 to 32767, and their setters pass values
	 * through without checks, so any scaling or units are set by whoever fills them.
	 */
	private short BMI;
	private short BFR;
	private short LBM;
	private short BWR;
	private short BMC;
	private short SLM;
	private short SMC;
	private short BPR;
	private short VFR;
	private short SBW;
	private short BMR;
	private short BPM;
	private short BOD;
	private short WTC;
	private short FTC;
	private short MTC;
	
	/**
	 * Both are bytes in the range -128 to 127, so a caller casting 200 into one reads back -56.
	 */
	private byte PhyAge;
	private byte SCORE;

	/**
	 * Each of these eleven byte fields matches one _l_dp array below by name, for example bmi_l
	 * with bmi_l_dp; nothing here ties their values together or checks one against the other.
	 */
	private byte bfw_l;
	private byte bod_l;	
	private byte bmi_l;
	private byte bfr_l;
	private byte bwr_l;
	private byte bmc_l;
	private byte slm_l;
	private byte smc_l;
	private byte bpr_l;
	private byte vfr_l;
	private byte bmr_l;
	
	
	/**
	 * BodyType is a standalone byte and is not paired with any array.
	 */
	private byte BodyType;
	 
 	/**
 	 * The array fields start null, and no length is fixed or checked, so readers must handle null
 	 * and any size.
 	 */
 	private short[] bfw_l_dp;
 	private short[] bod_l_dp;
 	private short[] bmi_l_dp;
 	private short[] bfr_l_dp;
 	private short[] bwr_l_dp;
 	private short[] bmc_l_dp;
 	private short[] slm_l_dp;
 	private short[] smc_l_dp;
 	private short[] bpr_l_dp;
 	private short[] vfr_l_dp;
 	private short[] bmr_l_dp;
	

	/**
	 * The getter and setter pairs from here on are plain field access, with no validation or
	 * derived values.
	 */
	public int getBIA_ALG_VERSION_ID() {
		return BIA_ALG_VERSION_ID;
	}

	public void setBIA_ALG_VERSION_ID(int BIA_ALG_VERSION_ID) {
		this.BIA_ALG_VERSION_ID = BIA_ALG_VERSION_ID;
	}

	public short getBMI() {
		return BMI;
	}

	public void setBMI(short BMI) {
		this.BMI = BMI;
	}

	public short getBFR() {
		return BFR;
	}

	public void setBFR(short BFR) {
		this.BFR = BFR;
	}

	public short getLBM() {
		return LBM;
	}

	public void setLBM(short lBM) {
		LBM = lBM;
	}

	public short getBWR() {
		return BWR;
	}

	public void setBWR(short BWR) {
		this.BWR = BWR;
	}

	public short getBMC() {
		return BMC;
	}

	public void setBMC(short BMC) {
		this.BMC = BMC;
	}

	public short getSLM() {
		return SLM;
	}

	public void setSLM(short SLM) {
		this.SLM = SLM;
	}

	public short getSMC() {
		return SMC;
	}

	public void setSMC(short SMC) {
		this.SMC = SMC;
	}

	public short getBPR() {
		return BPR;
	}

	public void setBPR(short BPR) {
		this.BPR = BPR;
	}

	public short getVFR() {
		return VFR;
	}

	public void setVFR(short VFR) {
		this.VFR = VFR;
	}

	public short getSBW() {
		return SBW;
	}

	public void setSBW(short SBW) {
		this.SBW = SBW;
	}

	public short getBMR() {
		return BMR;
	}

	public void setBMR(short BMR) {
		this.BMR = BMR;
	}

	public short getBPM() {
		return BPM;
	}

	public void setBPM(short BPM) {
		this.BPM = BPM;
	}

	public short getBOD() {
		return BOD;
	}

	public void setBOD(short BOD) {
		this.BOD = BOD;
	}

	public short getWTC() {
		return WTC;
	}

	public void setWTC(short WTC) {
		this.WTC = WTC;
	}

	public short getFTC() {
		return FTC;
	}

	public void setFTC(short FTC) {
		this.FTC = FTC;
	}

	public short getMTC() {
		return MTC;
	}

	public void setMTC(short mTC) {
		MTC = mTC;
	}

	/**
	 * The PhyAge and SCORE accessors take and return byte, so a caller passing an int must cast it
	 * and accept wraparound past 127.
	 */
	public byte getPhyAge() {
		return PhyAge;
	}

	public void setPhyAge(byte phyAge) {
		PhyAge = phyAge;
	}

	public byte getSCORE() {
		return SCORE;
	}

	public void setSCORE(byte sCORE) {
		SCORE = sCORE;
	}


	public byte getBfw_l() {
		return bfw_l;
	}

	public void setBfw_l(byte bfw_l) {
		this.bfw_l = bfw_l;
	}

	public byte getBod_l() {
		return bod_l;
	}

	public void setBod_l(byte bod_l) {
		this.bod_l = bod_l;
	}

	public byte getBmi_l() {
		return bmi_l;
	}

	public void setBmi_l(byte bmi_l) {
		this.bmi_l = bmi_l;
	}

	public byte getBfr_l() {
		return bfr_l;
	}

	public void setBfr_l(byte bfr_l) {
		this.bfr_l = bfr_l;
	}

	public byte getBwr_l() {
		return bwr_l;
	}

	public void setBwr_l(byte bwr_l) {
		this.bwr_l = bwr_l;
	}

	public byte getBmc_l() {
		return bmc_l;
	}

	public void setBmc_l(byte bmc_l) {
		this.bmc_l = bmc_l;
	}

	public byte getSlm_l() {
		return slm_l;
	}

	public void setSlm_l(byte slm_l) {
		this.slm_l = slm_l;
	}

	public byte getSmc_l() {
		return smc_l;
	}

	public void setSmc_l(byte smc_l) {
		this.smc_l = smc_l;
	}

	public byte getBpr_l() {
		return bpr_l;
	}

	public void setBpr_l(byte bpr_l) {
		this.bpr_l = bpr_l;
	}

	public byte getVfr_l() {
		return vfr_l;
	}

	public void setVfr_l(byte vfr_l) {
		this.vfr_l = vfr_l;
	}

	public byte getBmr_l() {
		return bmr_l;
	}

	public void setBmr_l(byte bmr_l) {
		this.bmr_l = bmr_l;
	}

	public byte getBodyType() {
		return BodyType;
	}

	public void setBodyType(byte bodyType) {
		BodyType = bodyType;
	}

	/**
	 * The array getters and setters pass the reference itself, so writing into an array returned
	 * here changes this object, and changing an array after handing it to a setter changes it here
	 * too.
	 */
	public short[] getBfw_l_dp() {
		return bfw_l_dp;
	}

	public void setBfw_l_dp(short[] bfw_l_dp) {
		this.bfw_l_dp = bfw_l_dp;
	}

	public short[] getBod_l_dp() {
		return bod_l_dp;
	}

	public void setBod_l_dp(short[] bod_l_dp) {
		this.bod_l_dp = bod_l_dp;
	}

	public short[] getBmi_l_dp() {
		return bmi_l_dp;
	}

	public void setBmi_l_dp(short[] bmi_l_dp) {
		this.bmi_l_dp = bmi_l_dp;
	}

	public short[] getBfr_l_dp() {
		return bfr_l_dp;
	}

	public void setBfr_l_dp(short[] bfr_l_dp) {
		this.bfr_l_dp = bfr_l_dp;
	}

	public short[] getBwr_l_dp() {
		return bwr_l_dp;
	}

	public void setBwr_l_dp(short[] bwr_l_dp) {
		this.bwr_l_dp = bwr_l_dp;
	}

	public short[] getBmc_l_dp() {
		return bmc_l_dp;
	}

	public void setBmc_l_dp(short[] bmc_l_dp) {
		this.bmc_l_dp = bmc_l_dp;
	}

	public short[] getSlm_l_dp() {
		return slm_l_dp;
	}

	public void setSlm_l_dp(short[] slm_l_dp) {
		this.slm_l_dp = slm_l_dp;
	}

	public short[] getSmc_l_dp() {
		return smc_l_dp;
	}

	public void setSmc_l_dp(short[] smc_l_dp) {
		this.smc_l_dp = smc_l_dp;
	}

	public short[] getBpr_l_dp() {
		return bpr_l_dp;
	}

	public void setBpr_l_dp(short[] bpr_l_dp) {
		this.bpr_l_dp = bpr_l_dp;
	}

	public short[] getVfr_l_dp() {
		return vfr_l_dp;
	}

	public void setVfr_l_dp(short[] vfr_l_dp) {
		this.vfr_l_dp = vfr_l_dp;
	}

	public short[] getBmr_l_dp() {
		return bmr_l_dp;
	}

	public void setBmr_l_dp(short[] bmr_l_dp) {
		this.bmr_l_dp = bmr_l_dp;
	}

	/**
	 * Fields are listed in declaration order, starting with ErrFlag; Arrays.toString prints a null
	 * array as "null" and others as [a, b, ...], so unset arrays never make this throw.
	 */
	@Override
	public String toString() {
		return "SicBiaAlgOutInfJClass{" +
				"ErrFlag=" + ErrFlag +
				", BIA_ALG_VERSION_ID=" + BIA_ALG_VERSION_ID +
				", BMI=" + BMI +
				", BFR=" + BFR +
				", LBM=" + LBM +
				", BWR=" + BWR +
				", BMC=" + BMC +
				", SLM=" + SLM +
				", SMC=" + SMC +
				", BPR=" + BPR +
				", VFR=" + VFR +
				", SBW=" + SBW +
				", BMR=" + BMR +
				", BPM=" + BPM +
				", BOD=" + BOD +
				", WTC=" + WTC +
				", FTC=" + FTC +
				", MTC=" + MTC +
				", PhyAge=" + PhyAge +
				", SCORE=" + SCORE +
				", bfw_l=" + bfw_l +
				", bod_l=" + bod_l +
				", bmi_l=" + bmi_l +
				", bfr_l=" + bfr_l +
				", bwr_l=" + bwr_l +
				", bmc_l=" + bmc_l +
				", slm_l=" + slm_l +
				", smc_l=" + smc_l +
				", bpr_l=" + bpr_l +
				", vfr_l=" + vfr_l +
				", bmr_l=" + bmr_l +
				", BodyType=" + BodyType +
				", bfw_l_dp=" + Arrays.toString(bfw_l_dp) +
				", bod_l_dp=" + Arrays.toString(bod_l_dp) +
				", bmi_l_dp=" + Arrays.toString(bmi_l_dp) +
				", bfr_l_dp=" + Arrays.toString(bfr_l_dp) +
				", bwr_l_dp=" + Arrays.toString(bwr_l_dp) +
				", bmc_l_dp=" + Arrays.toString(bmc_l_dp) +
				", slm_l_dp=" + Arrays.toString(slm_l_dp) +
				", smc_l_dp=" + Arrays.toString(smc_l_dp) +
				", bpr_l_dp=" + Arrays.toString(bpr_l_dp) +
				", vfr_l_dp=" + Arrays.toString(vfr_l_dp) +
				", bmr_l_dp=" + Arrays.toString(bmr_l_dp) +
				'}';
	}
}
