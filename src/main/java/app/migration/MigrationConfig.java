package app.migration;

/**
 * How the database may move between versions: checkList holds the known migrations by version,
 * allowDowngrade lets a downgrade rebuild the tables, requireMigration forbids rebuilding when no
 * migration path exists.
 */
public final class MigrationConfig {
    public final Object checkList;
    public final boolean allowDowngrade;
    public final boolean requireMigration;

    public MigrationConfig(Object checkList, boolean allowDowngrade, boolean requireMigration) {
        this.checkList = checkList;
        this.allowDowngrade = allowDowngrade;
        this.requireMigration = requireMigration;
    }
}
