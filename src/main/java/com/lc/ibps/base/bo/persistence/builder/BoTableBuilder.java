/*
 * Parses stored table JSON into a BoTablePo and indexes a table tree by definition code.
 * buildFromDB takes the first element of the JSON array and parses it with the JSON table
 * strategy. buildTableMap walks the main table and every nested sub table depth-first into one
 * map.
 */
package com.lc.ibps.base.bo.persistence.builder;

import com.lc.ibps.base.bo.constants.DataFormat;
import com.lc.ibps.base.bo.persistence.entity.BoTablePo;
import com.lc.ibps.base.bo.strategy.BoTableStrategy;
import com.lc.ibps.base.bo.strategy.BoTableStrategyFactory;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.json.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 业务对象表 建造者
 *
 */
public class BoTableBuilder {

    private BoTableBuilder() {

    }

    /**
     * Returns null for an empty array or an empty parse result; elements after the first are
     * ignored.
     */
    public static BoTablePo buildFromDB(String tables) {
        JSONArray jsonArray = JSONArray.fromObject(JacksonUtil.getDTOList(tables, Map.class));
        if (JsonUtil.isEmpty(jsonArray)) {
            return null;
        }

        JSONObject boDefJson = jsonArray.getJSONObject(0);
        BoTableStrategy boTableStrategy = BoTableStrategyFactory.get(DataFormat.JSON);
        BoTablePo po = boTableStrategy.parseFromDB(boDefJson.toString());
        if (BeanUtils.isEmpty(po)) {
            return null;
        }

        return po;
    }

    /**
     * Keys are defCode values, so a later table with the same code replaces an earlier entry.
     * Example: main M with sub S1, which has child S2, yields keys M, S1, S2.
     */
    public static Map<String, BoTablePo> buildTableMap(BoTablePo boTable) {
        Map<String, BoTablePo> tableMap = new HashMap<>();
        tableMap.put(boTable.getDefCode(), boTable);
        buildSubTableMap(tableMap, boTable);
        return tableMap;
    }

    /**
     * Recurses into each sub table right after adding it; a table with no sub tables ends that
     * branch.
     */
    private static void buildSubTableMap(Map<String, BoTablePo> tableMap, BoTablePo boTable) {
        List<BoTablePo> subTableList = boTable.getSubTableList();
        if (BeanUtils.isEmpty(subTableList)) {
            return;
        }

        for (BoTablePo subBoTable : subTableList) {
            tableMap.put(subBoTable.getDefCode(), subBoTable);
            buildSubTableMap(tableMap, subBoTable);
        }
    }
}
