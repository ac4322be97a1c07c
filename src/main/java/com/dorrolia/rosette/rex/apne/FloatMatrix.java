/*
 * Dense float matrix backed by one flat array in column-major order, where cell (col, row) sits at
 * col*rowCount+row. Note that the constructor arguments come as columns, then rows. A new matrix
 * is zero-filled, or filled from a FloatBuffer. clone gives an independent deep copy.
 */
package com.dorrolia.rosette.rex.apne;

import java.nio.FloatBuffer;
import java.util.Arrays;

public class FloatMatrix implements Cloneable {
    private int colCount;
    private int rowCount;
    private float[] values;

    public FloatMatrix(int dimension) {
        this(dimension, dimension);
    }

    public FloatMatrix(int cols, int rows) {
        this.colCount = cols;
        this.rowCount = rows;
        this.values = new float[cols * rows];
    }

    public FloatMatrix(int cols, int rows, FloatBuffer buffer) {
        this.colCount = cols;
        this.rowCount = rows;
        this.values = new float[cols * rows];
        // Reads exactly cols*rows floats and advances the buffer's position. A buffer with fewer
        // remaining floats makes get throw BufferUnderflowException.
        buffer.get(values);
    }

    private FloatMatrix(FloatMatrix that) {
        this.colCount = that.colCount;
        this.rowCount = that.rowCount;
        // Copies the value array so the clone and the original can change independently.
        this.values = that.values.clone();
    }


    public void resize(int newCols, int newRows) {
        int valueSize = newCols * newRows;
        // A larger size gets a fresh array. Otherwise the old array is kept and zeroed, so it may
        // be longer than cols*rows. Either way all earlier values are lost.
        if (values.length < valueSize) {
            values = new float[valueSize];
        } else {
            // if the existing array is large enough, we just re-use it
            Arrays.fill(values, 0.0f);
        }
        colCount = newCols;
        rowCount = newRows;
    }

    public void set(int col, int row, float value) {
        // With 3 rows, cell (col 2, row 1) is at index 2*3+1 = 7. Indices are checked only against
        // the array length, not against the counts.
        values[col * rowCount + row] = value;
    }

    public void increment(int col, int row, float value) {
        values[col * rowCount + row] += value;
    }

    public void multiply(int col, int row, float value) {
        values[col * rowCount + row] *= value;
    }

    public float get(int col, int row) {
        return values[col * rowCount + row];
    }

    public void zero() {
        Arrays.fill(values, 0.0f);
    }

    public int getColCount() {
        return colCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public String serializeForTake5() {
        // note that row and column counts are not included
        StringBuilder builder = new StringBuilder();
        // Walks the whole backing array, which after a shrinking resize is longer than cols*rows,
        // so the extra zeros are written too.
        for (int x = 0; x < values.length; x++) {
            // Zero, including negative zero, is written as "0" rather than "0.0". Every value, the
            // last included, is followed by one space.
            if (values[x] == 0) {
                builder.append("0");
            } else {
                builder.append(Float.toString(values[x]));
            }
            builder.append(" ");
        }
        return builder.toString();
    }

    @Override
    public Object clone() {
        return new FloatMatrix(this);
    }

    @Override
    public String toString() {
        return "FloatMatrix[" + colCount + "," + rowCount + "]";
    }

    public void fill(float value) {
        Arrays.fill(values, value);
    }

}
