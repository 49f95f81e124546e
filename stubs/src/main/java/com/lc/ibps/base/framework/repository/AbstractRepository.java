package com.lc.ibps.base.framework.repository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.springframework.core.ResolvableType;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.persistence.entity.PO;
import com.lc.ibps.base.framework.persistence.param.ParamBuilder;

import net.oschina.j2cache.CacheChannel;
import net.oschina.j2cache.CacheObject;

/**
 * Stand-in for the platform framework's repository base: reads Pos through the query DAO and
 * caches them in region getCacheName() under Po simple name + ":" + id.
 */
public abstract class AbstractRepository<PK extends Serializable, P extends PO<PK>, D> implements IRepository<PK, P, D> {

	private final ThreadLocal<Boolean> forUpdate = new ThreadLocal<Boolean>();
	private final ThreadLocal<Boolean> skipCache = new ThreadLocal<Boolean>();

	protected abstract IQueryDao<PK, P> getQueryDao();

	public abstract String getInternalCacheName();

	@Override
	@SuppressWarnings("unchecked")
	public P get(PK id) {
		if (!isCacheOpenning()) {
			return getQueryDao().get(id);
		}
		Class<?> poClass = ResolvableType.forClass(getClass()).as(AbstractRepository.class).resolveGeneric(1);
		String key = poClass.getSimpleName() + ":" + id;
		CacheObject cached = getCache().get(getCacheName(), key, false);
		if (cached.getValue() != null) {
			return (P) cached.getValue();
		}
		P po = getQueryDao().get(id);
		if (po != null) {
			getCache().set(getCacheName(), key, po);
		}
		return po;
	}

	/**
	 * With the cache on, runs the id statement and loads each row through get(id); otherwise runs
	 * the entity statement.
	 */
	protected List<P> findByKey(String statement, String idStatement, Object param) {
		if (!isCacheOpenning()) {
			return getQueryDao().findByKey(statement, param);
		}
		List<P> list = new ArrayList<P>();
		for (P idPo : getQueryDao().findByKey(idStatement, param)) {
			P po = get(idPo.getId());
			if (po != null) {
				list.add(po);
			}
		}
		return list;
	}

	/** Turns a Po holding only an id into the full one; null for no row or an empty id. */
	protected P transferPo(P po) {
		if (po == null || po.getId() == null || po.getId().toString().isEmpty()) {
			return null;
		}
		return get(po.getId());
	}

	protected ParamBuilder b() {
		return new ParamBuilder();
	}

	@Override
	public void setForUpdate() {
		forUpdate.set(Boolean.TRUE);
	}

	@Override
	public void removeForUpdate() {
		forUpdate.remove();
	}

	@Override
	public void setSkipCache() {
		skipCache.set(Boolean.TRUE);
	}

	@Override
	public void removeSkipCache() {
		skipCache.remove();
	}

	public boolean isCacheOpenning() {
		return forUpdate.get() == null && skipCache.get() == null
				&& Boolean.parseBoolean(AppUtil.getProperty("cache.enabled", "true", false));
	}

	public CacheChannel getCache() {
		return AppUtil.getBean(CacheChannel.class);
	}

	public String getCacheName() {
		return getInternalCacheName();
	}
}
