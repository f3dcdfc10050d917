/*
 * Bridge into the ConstraintLayout solver (androidx.constraintlayout:constraintlayout-solver, which is on the
 * class path): SolverVariable's goal strength vector is package-private and no public member reads it, so the
 * project's goal-row accessor description (app.data.RouteControlRepository.toString) reads it through here.
 */
package androidx.constraintlayout.solver;

public final class SolverVariableAccess {

    private SolverVariableAccess() {
    }

    public static float goalStrength(SolverVariable variable, int index) {
        return variable.goalStrengthVector[index];
    }
}
