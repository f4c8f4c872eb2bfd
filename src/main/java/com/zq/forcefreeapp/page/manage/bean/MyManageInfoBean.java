/*
 * Declares an empty bean class with no fields or methods.
 */
package com.zq.forcefreeapp.page.manage.bean;

public class MyManageInfoBean {
}
