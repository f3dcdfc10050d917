// Stand-in for a minified library factory role (its name was lost in shrinking), under the name this tree gives
// it: c makes a new instance for a pool.
package app.factory;

public interface InstanceFactory {
    Object c();
}
