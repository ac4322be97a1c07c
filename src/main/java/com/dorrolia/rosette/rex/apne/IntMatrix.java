/*
 * Int counterpart of FloatMatrix, using the same column-major layout, where cell (col, row) is at
 * col*rowCount+row. It has no resize or clone. zero and fill overwrite the whole backing array.
 */
package com.dorrolia.rosette.rex.apne;

import java.util.Arrays;

public class IntMatrix {

    private int colCount;
    private int rowCount;
    private int[] values;

    public IntMatrix(int dimension) {
        this(dimension,dimension);
    }

    public IntMatrix(int cols,int rows) {
        this.colCount = cols;
        this.rowCount = rows;
        this.values = new int[cols * rows];
    }

    public void set(int col,int row,int value) {
        values[col * rowCount + row] = value;
    }

    public int get(int col,int row) {
        return values[col * rowCount + row];
    }


    /**
     * Adds exactly one. The three-argument overload adds a given amount instead.
     */
    public void increment(int col,int row) {
        values[col * rowCount + row]++;
    }


    public void zero() {
        Arrays.fill(values,0);
    }


    public void fill(int val) {
        Arrays.fill(values,val);
    }

    public int getColCount() {
        return colCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void increment(int col,int row,int value) {
        values[col * rowCount + row] += value;
    }
}
