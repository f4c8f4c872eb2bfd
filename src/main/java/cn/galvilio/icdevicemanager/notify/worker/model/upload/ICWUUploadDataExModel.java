/*
 * Pairs a measurement step with an untyped payload whose class depends on that step.
 */
package cn.galvilio.icdevicemanager.notify.worker.model.upload;

import cn.galvilio.icdevicemanager.model.other.ICConstant;

/**
 * A measurement step with its data.
 */
public class ICWUUploadDataExModel {
    public ICConstant.ICMeasureStep step;
    public Object model;
}
