/*
 * Stand-in for MPAndroidChart: not served on Maven Central (JitPack only);
 * the pie data: one pie data set.
 */
package a4;

public class h_2 extends d_2 {
    public h_2(j_2 dataSet) {
        i.add(dataSet);
    }

    public j_2 getDataSet() {
        return (j_2) i.get(0);
    }
}
