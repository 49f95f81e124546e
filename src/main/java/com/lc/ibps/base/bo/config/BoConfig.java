/*
 * Wires the module's Spring context. One property-driven DataSource feeds the schema initializer,
 * the MyBatis session factory and template, the transaction manager and a JdbcTemplate, so all of
 * them share one connection source. The cache channel stands apart from these and lives in process
 * only.
 */
package com.lc.ibps.base.bo.config;

import java.io.IOException;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.ibatis.type.JdbcType;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.FilterType;
import org.springframework.context.annotation.PropertySource;
import org.springframework.core.env.Environment;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.DataSourceInitializer;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.transaction.annotation.EnableTransactionManagement;

import com.lc.ibps.base.framework.domain.AbstractDomain;

import net.oschina.j2cache.CacheChannel;
import net.oschina.j2cache.J2CacheBuilder;
import net.oschina.j2cache.J2CacheConfig;

/**
 * The module's Spring wiring. Domain classes carry no stereotype, so the scan registers every
 * AbstractDomain subclass too (as prototypes, from their @Scope).
 */
@Configuration
@ComponentScan(basePackages = "com.lc.ibps", includeFilters = @ComponentScan.Filter(type = FilterType.ASSIGNABLE_TYPE, classes = AbstractDomain.class))
@EnableTransactionManagement(proxyTargetClass = true)
@PropertySource("classpath:bo.properties")
public class BoConfig {

	@Bean
	public DataSource dataSource(Environment env) {
		// Reads jdbc.url, jdbc.username and jdbc.password from bo.properties.
		// DriverManagerDataSource opens a fresh connection for each request and does no pooling.
		return new DriverManagerDataSource(env.getProperty("jdbc.url"), env.getProperty("jdbc.username"), env.getProperty("jdbc.password"));
	}

	/** Creates the metadata tables on start. */
	@Bean
	public DataSourceInitializer dataSourceInitializer(DataSource dataSource) {
		DataSourceInitializer initializer = new DataSourceInitializer();
		initializer.setDataSource(dataSource);
		// schema.sql runs on every context start. Any failing statement aborts startup, because
		// the populator is not set to continue on error.
		initializer.setDatabasePopulator(new ResourceDatabasePopulator(new ClassPathResource("schema.sql")));
		return initializer;
	}

	@Bean
	public SqlSessionFactoryBean sqlSessionFactory(DataSource dataSource) throws IOException {
		SqlSessionFactoryBean factory = new SqlSessionFactoryBean();
		factory.setDataSource(dataSource);
		// The classpath*: prefix collects the mapper XML files under mapper/ from every classpath
		// root, jars included.
		factory.setMapperLocations(new PathMatchingResourcePatternResolver().getResources("classpath*:mapper/**/*.xml"));
		org.apache.ibatis.session.Configuration configuration = new org.apache.ibatis.session.Configuration();
		// Null parameters are bound as JdbcType.NULL rather than MyBatis's default OTHER, so a
		// null can be written without declaring a jdbcType in the mapper.
		configuration.setJdbcTypeForNull(JdbcType.NULL);
		// Callers change the rows they read; a transaction must not hand the same objects out twice.
		configuration.setLocalCacheScope(org.apache.ibatis.session.LocalCacheScope.STATEMENT);
		factory.setConfiguration(configuration);
		return factory;
	}

	@Bean
	public SqlSessionTemplate sqlSessionTemplate(SqlSessionFactoryBean sqlSessionFactory) throws Exception {
		// getObject builds the SqlSessionFactory, and the template then ties each session to the
		// current Spring-managed transaction.
		return new SqlSessionTemplate(sqlSessionFactory.getObject());
	}

	@Bean
	public DataSourceTransactionManager transactionManager(DataSource dataSource) {
		// It uses the same DataSource as MyBatis and JdbcTemplate, so a single @Transactional
		// method covers both kinds of access.
		return new DataSourceTransactionManager(dataSource);
	}

	@Bean
	public JdbcTemplate jdbcTemplate(DataSource dataSource) {
		return new JdbcTemplate(dataSource);
	}

	/** j2cache with caffeine in process only: no level 2, no broadcast. */
	@Bean(destroyMethod = "close")
	public CacheChannel cacheChannel() {
		// Each region is capped at 1000 entries that expire after 30 minutes, and ibps.bo gets its
		// own region with the same limits.
		Properties props = new Properties();
		props.setProperty("j2cache.broadcast", "none");
		props.setProperty("j2cache.L1.provider_class", "caffeine");
		props.setProperty("j2cache.L2.provider_class", "none");
		props.setProperty("j2cache.serialization", "java");
		// Null results are cached too, so a missing key is not looked up again until its entry
		// expires.
		props.setProperty("j2cache.default_cache_null_object", "true");
		props.setProperty("caffeine.region.default", "1000, 30m");
		props.setProperty("caffeine.region.ibps.bo", "1000, 30m");
		return J2CacheBuilder.init(J2CacheConfig.initFromConfig(props)).getChannel();
	}
}
