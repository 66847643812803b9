/*
 * Immutable event holding the chapter list and a list of section lists, one inner list per
 * chapter, both stored by the references passed in. Only groups is exposed through a getter.
 */
package com.ixneren.dxkt.modules.mycourse.domain;

import com.renraro.version.bean.SectionBean;

import java.util.List;

/**
 * EventBus事件：目录解析完后把章列表（及各章小节）发给详情页
 */
public class EventBusSendGroupsChilds {
    private List<SectionBean.DataBean.DirBean> groups;
    private List<List<SectionBean.DataBean.DirBean.JielistBean>> childs;

    public EventBusSendGroupsChilds(List<SectionBean.DataBean.DirBean> groups,
                                    List<List<SectionBean.DataBean.DirBean.JielistBean>> childs) {
        this.groups = groups;
        this.childs = childs;
    }

    public List<SectionBean.DataBean.DirBean> getGroups() {
        return groups;
    }
}
