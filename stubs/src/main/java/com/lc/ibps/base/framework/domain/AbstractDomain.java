package com.lc.ibps.base.framework.domain;

import java.io.Serializable;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.core.ResolvableType;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.persistence.entity.PO;
import com.lc.ibps.base.framework.persistence.param.ParamBuilder;

import net.oschina.j2cache.CacheChannel;

/**
 * Stand-in for the platform framework's domain base: holds the current Po (and a batch list),
 * writes them through the DAO and evicts the cached Po entries (key: Po simple name + ":" + id).
 */
public abstract class AbstractDomain<PK extends Serializable, P extends PO<PK>> {

	private P data;
	private List<P> datas;

	protected abstract void init();

	protected abstract IDao<PK, P> getInternalDao();

	protected abstract IQueryDao<PK, P> getInternalQueryDao();

	public abstract String getInternalCacheName();

	@PostConstruct
	private void postConstruct() {
		init();
	}

	public P getData() {
		return data;
	}

	public void setData(P data) {
		this.data = data;
	}

	public void setDatas(List<P> datas) {
		this.datas = datas;
	}

	public PK getId() {
		return data.getId();
	}

	public IDao<PK, P> getDao() {
		return getInternalDao();
	}

	protected ParamBuilder b() {
		return new ParamBuilder();
	}

	/** Inserts the data, giving it a new id when it has none. */
	public void create() {
		fillId(data);
		getDao().create(data);
	}

	public void createBatch() {
		for (P po : datas) {
			fillId(po);
		}
		getDao().createBatch(datas);
	}

	public void update() {
		evict(getId());
		updateInternal();
	}

	protected void updateInternal() {
		getDao().update(data);
	}

	public void updateBatch() {
		for (P po : datas) {
			evict(po.getId());
		}
		getDao().updateBatch(datas);
	}

	/** Runs the named update statement of the Po namespace and evicts the given ids. */
	public void update(String statement, List<PK> ids, Object params) {
		getDao().updateByKey(statement, params);
		for (PK id : ids) {
			evict(id);
		}
	}

	public void delete(PK id) {
		deleteInternal(id);
	}

	@SuppressWarnings("unchecked")
	public void deleteByIds(PK... ids) {
		for (PK id : ids) {
			delete(id);
		}
	}

	protected void deleteInternal(PK id) {
		getDao().delete(id);
		evict(id);
	}

	public void evict(PK id) {
		if (isCacheOpenning()) {
			Class<?> poClass = ResolvableType.forClass(getClass()).as(AbstractDomain.class).resolveGeneric(1);
			getCache().evict(getCacheName(), poClass.getSimpleName() + ":" + id);
		}
	}

	public boolean isCacheOpenning() {
		return Boolean.parseBoolean(AppUtil.getProperty("cache.enabled", "true", false));
	}

	public CacheChannel getCache() {
		return AppUtil.getBean(CacheChannel.class);
	}

	public String getCacheName() {
		return getInternalCacheName();
	}

	@SuppressWarnings("unchecked")
	private void fillId(P po) {
		if (po.getId() == null || po.getId().toString().isEmpty()) {
			po.setId((PK) UniqueIdUtil.getId());
		}
	}
}
