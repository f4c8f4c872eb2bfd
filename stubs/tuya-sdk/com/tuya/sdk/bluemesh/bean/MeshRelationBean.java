package com.tuya.sdk.bluemesh.bean;

/** Part of the Tuya SDK's mesh layer that the first commit lacks: one relation of a mesh as the cloud lists it (parsed, no field read); written from its callers. */
public class MeshRelationBean {
}
