/*
 * Computes body-composition results for one weighing from weight, impedance and the user profile.
 * It calls CSBiasAPI.cs_bias_v236 and copies the outputs into fields inherited from
 * PPBodyBaseModel. Those raw values are then extended with figures from the inherited count
 * methods.
 */
package com.norveto.ppscale.xhscale.vo;

import chipsea.bias.v236.CSBiasAPI;

import com.norveto.ppscale.business.device.PPUnitType;
import com.norveto.ppscale.util.UserUtil;
import com.norveto.ppscale.vo.PPBodyBaseModel;
import com.norveto.ppscale.vo.PPUserModel;

/**
 *测量结果体脂类，利用核心算法根据体重、阻抗计算体脂参数
 *
 *
 */

public class XHBodyFatModel extends PPBodyBaseModel {

    /**
     *  测量结果体脂类
     * @param weight 体重
     * @param imedence 阻抗
     * @param mac 蓝牙Mac
     * @param model 用户信息
     * @param connName 连接名
     */
    public XHBodyFatModel(double weight, int imedence,  String mac, PPUserModel model,String connName) {

        // The unit is fixed to kilograms here; callers cannot choose another.
        super(weight, imedence, mac, model,connName, PPUnitType.Unit_KG);
    }

    /**
     *计算体脂参数
     */
    @Override
    protected void getBodyfatParameters() {

        // Height and weight are passed in tenths, with the casts dropping further decimals: 170.5
        // cm becomes 1705 and 62.5 kg becomes 625.
        CSBiasAPI.b ret = CSBiasAPI.cs_bias_v236(UserUtil.getEnumSex(getPpSex()), getPpAge(), (int) (getPpHeightCm()*10.0), (int)(getPpWeightKg()*10.0), impedance);
        //返回结果错误码
        StringBuilder error = new StringBuilder();

        // Full results are filled only when the routine returns code 0 and the impedance is
        // positive. Otherwise only BMI is set, because it needs just weight and height.
        if (ret.a == 0 && impedance>0) {

            CSBiasAPI.a r =ret.b;

            try{
                ppBodyAge = ret.b.h;
                ppBMR = r.g;
                ppBMI = countLfBmi(getPpWeightKg(),getPpHeightCm());
                ppVFAL = (int)(r.f);
                ppBoneKg = r.c;
                ppBodyfatPercentage = r.a;
                ppWaterPercentage = r.d;
                ppMuscleKg = r.b;
                ppProteinPercentage = r.e;
                ppBodyScore = r.i;
                // Muscle is stored as a ratio of body weight: 40 kg of muscle at 62.5 kg gives
                // 0.64.
                ppMusclePercentage = r.b / getPpWeightKg();
                // Fat mass multiplies weight by r.a, so r.a is treated as a fraction here: 0.2 at
                // 62.5 kg gives 12.5 kg.
                ppBodyfatKg = getPpWeightKg()*r.a;
                setPpBodystandard(countStandWeightKg());
                setPpLoseFatWeightKg(countLoseFatWeightKg());
                setPpControlWeightKg(countControlWeightKg());
                setPpFatControlKg(countFatControlKg());
                setPpBonePercentage(countBonePercentage());
                setPpBodyMuscleControlKg(countBodyMuscleControlKg());
                setPpVFPercentage(countVFPercentage());
                setPpBodyHealth(countBodyHealth());
                setPpFatGrade(countFatGrade());
                setPpBodyHealthGrade(countBodyHealthGrade());
            } catch(Exception e) {
                // An exception stops the remaining assignments, and fields assigned before it keep
                // their new values.
                error.append("输入错误，错误码：" + e.getLocalizedMessage());
            }
        } else {
            error.append("输入错误，错误码：" + ret.a);
            ppBMI = countLfBmi(getPpWeightKg(),getPpHeightCm());
        }
    }

}
