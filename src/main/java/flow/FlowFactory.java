package flow;

import app.data.CustomerVisitHelper;

import app.report.EodReportBuilder;

import pool.BoundedPool;

public abstract class FlowFactory {
    public static final CustomerVisitHelper DEFAULT_EXECUTOR = new CustomerVisitHelper();

    /**
     * Each call builds a new BoundedPool from i; every builder shares DEFAULT_EXECUTOR.
     */
    public static EodReportBuilder create(int i, PoolFactory poolFactory) {
        return new EodReportBuilder(new BoundedPool(i), poolFactory, DEFAULT_EXECUTOR);
    }
}
