package flow;

import app.data.CustomerVisitHelper;

import app.report.EodReportBuilder;

import androidx.core.util.Pools;

public abstract class FlowFactory {
    public static final CustomerVisitHelper DEFAULT_EXECUTOR = new CustomerVisitHelper();

    /**
     * Each call builds a new synchronized pool of size i; every builder shares DEFAULT_EXECUTOR.
     */
    public static EodReportBuilder create(int i, PoolFactory poolFactory) {
        return new EodReportBuilder(new Pools.SynchronizedPool(i), poolFactory, DEFAULT_EXECUTOR);
    }
}
