/*
 * Feeds an Android ColorMatrix to a camera preview fragment shader. The constructor splits the 4x5
 * array once into a 4x4 GL matrix and an offset vector. onCreate finds the two uniforms in the
 * linked program, and each onPreDraw uploads both before the frame is drawn.
 */
package app.core.camera.filter;

import android.graphics.ColorMatrix;
import android.opengl.GLES20;

import com.otaliastudios.cameraview.filter.BaseFilter;

/** A camera filter that applies a 4x5 ColorMatrix (offsets in 0..255) to each pixel of the preview. */
public class ColorMatrixFilter extends BaseFilter {

    public final ColorMatrix colorMatrix;
    public final float[] matrix = new float[16], offset = new float[4];
    /**
     * Both locations stay -1 until onCreate runs, and GL ignores uniform uploads to location -1.
     */
    public int matrixLocation = -1, offsetLocation = -1;

    public ColorMatrixFilter(ColorMatrix colorMatrix) {
        this.colorMatrix = colorMatrix;
        float[] m = colorMatrix.getArray();
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                // ColorMatrix stores five values per row, but GL reads a mat4 column by column, so
                // element (row, col) goes to index col*4+row. For example, m[1] (row 0, col 1)
                // lands in matrix[4].
                matrix[col * 4 + row] = m[row * 5 + col];
            }
            // The fifth column is an offset in 0..255 units, while the shader works with colors in
            // 0..1, so it is divided by 255: 255 becomes 1.0 and 51 becomes 0.2.
            offset[row] = m[row * 5 + 4] / 255F;
        }
    }

    @Override
    public String getFragmentShader() {
        // Each sampled RGBA color is multiplied by the matrix, shifted by the offset and clamped
        // to 0..1. The uniform names must match the lookups in onCreate.
        return "#extension GL_OES_EGL_image_external : require\n"
                + "precision mediump float;\n"
                + "uniform samplerExternalOES sTexture;\n"
                + "uniform mat4 colorMatrix;\n"
                + "uniform vec4 colorOffset;\n"
                + "varying vec2 " + DEFAULT_FRAGMENT_TEXTURE_COORDINATE_NAME + ";\n"
                + "void main() {\n"
                + "  vec4 color = texture2D(sTexture, " + DEFAULT_FRAGMENT_TEXTURE_COORDINATE_NAME + ");\n"
                + "  gl_FragColor = clamp(colorMatrix * color + colorOffset, 0.0, 1.0);\n"
                + "}\n";
    }

    @Override
    public void onCreate(int programHandle) {
        super.onCreate(programHandle);
        matrixLocation = GLES20.glGetUniformLocation(programHandle, "colorMatrix");
        offsetLocation = GLES20.glGetUniformLocation(programHandle, "colorOffset");
    }

    @Override
    protected void onPreDraw(long timestampUs, float[] transformMatrix) {
        super.onPreDraw(timestampUs, transformMatrix);
        // Transpose is false because the constructor has already put the values in column order.
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
        GLES20.glUniform4fv(offsetLocation, 1, offset, 0);
    }

    @Override
    protected BaseFilter onCopy() {
        // The copy is built from the same ColorMatrix, so its arrays are worked out again from
        // that matrix's current values.
        return new ColorMatrixFilter(colorMatrix);
    }
}
