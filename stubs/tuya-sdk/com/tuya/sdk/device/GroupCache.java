package com.tuya.sdk.device;

import com.tuya.smart.interior.device.bean.GroupRespBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the Tuya SDK's group cache: the groups the cloud answered, by id, read back as GroupBean. */
public class GroupCache {
    private static final GroupCache INSTANCE = new GroupCache();
    private final Map<Long, GroupRespBean> groups = new ConcurrentHashMap<>();

    public static GroupCache getInstance() {
        return INSTANCE;
    }

    public void addGroup(GroupRespBean group) {
        groups.put(group.getId(), group);
    }

    public void addGroupList(List<GroupRespBean> groupList) {
        for (GroupRespBean group : groupList) {
            addGroup(group);
        }
    }

    public GroupBean getGroupBean(long groupId) {
        GroupRespBean group = groups.get(groupId);
        if (group == null) {
            return null;
        }
        GroupBean bean = new GroupBean();
        bean.setId(group.getId());
        bean.setName(group.getName());
        bean.setProductId(group.getProductId());
        bean.setMeshId(group.getMeshId());
        bean.setType(group.getType());
        return bean;
    }
}
