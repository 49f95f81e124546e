/*
 * Static helpers that turn JSON text of business object definitions into BoDefPo objects, refresh
 * them from table metadata, fill in version counts and flatten a definition tree into TreeVo
 * nodes. build and buildFromDB parse the first element of the JSON array with the JSON strategy
 * from BoDefStrategyFactory, whatever dataFormat is passed. They then store dataFormat as the save
 * type. buildBoTree recurses through sub-definitions, so its output lists a definition, then its
 * attributes, then each sub-definition's subtree in order.
 */
package com.lc.ibps.base.bo.persistence.builder;

import com.lc.ibps.base.bo.constants.DataFormat;
import com.lc.ibps.base.bo.persistence.entity.BoAttributePo;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.persistence.vo.TreeVo;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.bo.strategy.BoDefStrategy;
import com.lc.ibps.base.bo.strategy.BoDefStrategyFactory;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.framework.table.model.Table;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 业务对象定义 建造者
 *
 */
public class BoDefBuilder {

    private BoDefBuilder() {

    }

    /**
     * Returns null when the array is empty or the strategy yields an empty object.
     */
    public static BoDefPo build(String boDefs, String dataFormat) {
        JSONArray jsonArray = JSONArray.fromObject(JacksonUtil.getDTOList(boDefs, Map.class));
        if (JsonUtil.isEmpty(jsonArray)) {
            return null;
        }

        // Only index 0 is read, so in a two-element array the second definition is dropped.
        JSONObject boDefJson = jsonArray.getJSONObject(0);
        BoDefStrategy boDefStrategy = BoDefStrategyFactory.get(DataFormat.JSON);
        BoDefPo po = boDefStrategy.parse(boDefJson.toString());
        if (BeanUtils.isEmpty(po)) {
            return null;
        }

        // Set after parsing, so the caller's dataFormat replaces any save type the parse produced.
        po.setSaveType(dataFormat);
        return po;
    }

    /**
     * Same flow as build, but the element goes through the strategy's parseFromDB instead of
     * parse.
     */
    public static BoDefPo buildFromDB(String boDefs, String dataFormat) {
        JSONArray jsonArray = JSONArray.fromObject(JacksonUtil.getDTOList(boDefs, Map.class));
        if (JsonUtil.isEmpty(jsonArray)) {
            return null;
        }

        JSONObject boDefJson = jsonArray.getJSONObject(0);
        BoDefStrategy boDefStrategy = BoDefStrategyFactory.get(DataFormat.JSON);
        BoDefPo po = boDefStrategy.parseFromDB(boDefJson.toString());
        if (BeanUtils.isEmpty(po)) {
            return null;
        }

        po.setSaveType(dataFormat);
        return po;
    }

    /**
     * Does nothing if either argument is empty; otherwise the JSON strategy receives po together
     * with the tables keyed in tableMap.
     */
    public static void updateFromTable(BoDefPo po, Map<String, Table> tableMap) {
        if (BeanUtils.isEmpty(po) || BeanUtils.isEmpty(tableMap)) {
            return;
        }

        BoDefStrategy boDefStrategy = BoDefStrategyFactory.get(DataFormat.JSON);
        boDefStrategy.updateFromTable(po, tableMap);
    }

    /**
     * Asks the repository for a version count by code once per element, stores it on that element
     * and returns the same list instance.
     */
    public static List<BoDefPo> buildList(List<BoDefPo> boDefList) {
        BoDefRepository boDefRepository = AppUtil.getBean(BoDefRepository.class);
        for (BoDefPo po : boDefList) {
            po.setVersionCount(boDefRepository.getVersionCountCode(po.getCode()));
        }
        return boDefList;
    }


    /**
     * A parentId of "0" marks the root as the main table; recursive calls pass the parent's id, so
     * each sub-definition becomes a subTable node and its attributes become subField nodes.
     * Example: main A with attributes x, y and sub-definition B with attribute z gives A, x, y, B,
     * z.
     */
    public static List<TreeVo> buildBoTree(BoDefPo po, String parentId) {
        List<TreeVo> list = new ArrayList<TreeVo>();
        if (BeanUtils.isEmpty(po)) {
            return list;
        }

        // 父节点为 "0" 时为主表
        boolean isMain = "0".equals(parentId);
        list.add(new TreeVo(po.getId(), po.getName(), po.getCode(), parentId, "table", isMain ? "table" : "subTable", po.getCode(), "ibps-icon ibps-icon-table"));
        if (BeanUtils.isNotEmpty(po.getAttrList())) {
            for (BoAttributePo attr : po.getAttrList()) {
                // Attribute nodes hang under the definition's id, carry the definition's code and
                // the attribute format, and take their icon class from the data type.
                list.add(new TreeVo(attr.getId(), attr.getName(), attr.getCode(), po.getId(), attr.getDataType(), isMain ? "field" : "subField", po.getCode(), "ibps-icon ibps-icon-" + attr.getDataType(), attr.getFormat()));
            }
        }

        for (BoDefPo boDef : po.getSubDefList()) {
            list.addAll(buildBoTree(boDef, po.getId()));
        }
        return list;
    }

}
