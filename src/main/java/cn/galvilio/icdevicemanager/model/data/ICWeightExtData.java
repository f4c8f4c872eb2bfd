/*
 * Holds per-segment body composition figures for one measurement: fat and muscle values for each
 * arm, each leg and the body, once in the form the field comments call amount or rate and once in
 * kilograms. Every value is a public double that can be read or written directly or through the
 * matching getter and setter, which touch the same field and check nothing. A field that was never
 * set reads as 0.0, so a missing value cannot be told apart from a measured zero. Copies come from
 * clone, which duplicates all twenty doubles.
 */
package cn.galvilio.icdevicemanager.model.data;

/**
 * Implementing Cloneable is what lets Object.clone run here instead of throwing
 * CloneNotSupportedException.
 */
public class ICWeightExtData implements Cloneable {
    // 左臂脂肪量
    public double left_arm;
    // 右臂脂肪量
    public double right_arm;
    // 左腿脂肪量
    public double left_leg;
    // 右腿脂肪量
    public double right_leg;
    // 躯干脂肪量
    public double all_body;
    // 左臂肌肉量
    public double left_arm_muscle;
    // 右臂肌肉量
    public double right_arm_muscle;
    // 左腿肌肉量
    public double left_leg_muscle;
    // 右腿肌肉率
    public double right_leg_muscle;
    // 躯干肌肉率
    public double all_body_muscle;
    // 左臂脂肪kg
    public double left_arm_kg;
    // 右臂脂肪kg
    public double right_arm_kg;
    // 左腿脂肪kg
    public double left_leg_kg;
    // 右腿脂肪kg
    public double right_leg_kg;
    // 全身脂肪kg
    public double all_body_kg;
    // 左臂肌肉kg
    public double left_arm_muscle_kg;
    // 右臂肌肉kg
    public double right_arm_muscle_kg;
    // 左腿肌肉kg
    public double left_leg_muscle_kg;
    // 右腿肌肉kg
    public double right_leg_muscle_kg;
    // 全身肌肉kg
    public double all_body_muscle_kg;

    /**
     * Protected, so only code in this package or a subclass can call it. Object.clone copies each
     * double bit for bit, so the copy shares no state with the original, and later setter calls on
     * either object do not affect the other.
     */
    @Override
    protected ICWeightExtData clone() {
        try {
            ICWeightExtData clone = (ICWeightExtData) super.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            // Reached only if Cloneable were removed from the class declaration; the stack trace
            // is printed and the caller receives null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * This accessor and every one below it reads or assigns the public field of the same name with
     * no range check, so negative values or NaN pass through unchanged.
     */
    public double getLeft_arm() {
        return left_arm;
    }

    public void setLeft_arm(double left_arm) {
        this.left_arm = left_arm;
    }

    public double getRight_arm() {
        return right_arm;
    }

    public void setRight_arm(double right_arm) {
        this.right_arm = right_arm;
    }

    public double getLeft_leg() {
        return left_leg;
    }

    public void setLeft_leg(double left_leg) {
        this.left_leg = left_leg;
    }

    public double getRight_leg() {
        return right_leg;
    }

    public void setRight_leg(double right_leg) {
        this.right_leg = right_leg;
    }

    public double getAll_body() {
        return all_body;
    }

    public void setAll_body(double all_body) {
        this.all_body = all_body;
    }

    public double getLeft_arm_muscle() {
        return left_arm_muscle;
    }

    public void setLeft_arm_muscle(double left_arm_muscle) {
        this.left_arm_muscle = left_arm_muscle;
    }

    public double getRight_arm_muscle() {
        return right_arm_muscle;
    }

    public void setRight_arm_muscle(double right_arm_muscle) {
        this.right_arm_muscle = right_arm_muscle;
    }

    public double getLeft_leg_muscle() {
        return left_leg_muscle;
    }

    public void setLeft_leg_muscle(double left_leg_muscle) {
        this.left_leg_muscle = left_leg_muscle;
    }

    public double getRight_leg_muscle() {
        return right_leg_muscle;
    }

    public void setRight_leg_muscle(double right_leg_muscle) {
        this.right_leg_muscle = right_leg_muscle;
    }

    public double getAll_body_muscle() {
        return all_body_muscle;
    }

    public void setAll_body_muscle(double all_body_muscle) {
        this.all_body_muscle = all_body_muscle;
    }

    public double getLeft_arm_kg() {
        return left_arm_kg;
    }

    public void setLeft_arm_kg(double left_arm_kg) {
        this.left_arm_kg = left_arm_kg;
    }

    public double getRight_arm_kg() {
        return right_arm_kg;
    }

    public void setRight_arm_kg(double right_arm_kg) {
        this.right_arm_kg = right_arm_kg;
    }

    public double getLeft_leg_kg() {
        return left_leg_kg;
    }

    public void setLeft_leg_kg(double left_leg_kg) {
        this.left_leg_kg = left_leg_kg;
    }

    public double getRight_leg_kg() {
        return right_leg_kg;
    }

    public void setRight_leg_kg(double right_leg_kg) {
        this.right_leg_kg = right_leg_kg;
    }

    public double getAll_body_kg() {
        return all_body_kg;
    }

    public void setAll_body_kg(double all_body_kg) {
        this.all_body_kg = all_body_kg;
    }

    public double getLeft_arm_muscle_kg() {
        return left_arm_muscle_kg;
    }

    public void setLeft_arm_muscle_kg(double left_arm_muscle_kg) {
        this.left_arm_muscle_kg = left_arm_muscle_kg;
    }

    public double getRight_arm_muscle_kg() {
        return right_arm_muscle_kg;
    }

    public void setRight_arm_muscle_kg(double right_arm_muscle_kg) {
        this.right_arm_muscle_kg = right_arm_muscle_kg;
    }

    public double getLeft_leg_muscle_kg() {
        return left_leg_muscle_kg;
    }

    public void setLeft_leg_muscle_kg(double left_leg_muscle_kg) {
        this.left_leg_muscle_kg = left_leg_muscle_kg;
    }

    public double getRight_leg_muscle_kg() {
        return right_leg_muscle_kg;
    }

    public void setRight_leg_muscle_kg(double right_leg_muscle_kg) {
        this.right_leg_muscle_kg = right_leg_muscle_kg;
    }

    public double getAll_body_muscle_kg() {
        return all_body_muscle_kg;
    }

    public void setAll_body_muscle_kg(double all_body_muscle_kg) {
        this.all_body_muscle_kg = all_body_muscle_kg;
    }
}
