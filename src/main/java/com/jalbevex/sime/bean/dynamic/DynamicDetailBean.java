package com.jalbevex.sime.bean.dynamic;

/**
 * Reply of moment/detail: one moment.
 */
public class DynamicDetailBean {
    private DynamicListBean.MomentListBean moment;

    public DynamicListBean.MomentListBean getMoment() {
        return moment;
    }
}
