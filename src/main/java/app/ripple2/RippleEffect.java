/*
 * Renders a textured grid mesh whose texture coordinates are bent by a height field, giving a
 * water-ripple look over a fixed rectangle. The constructor compiles a one-texture shader, sizes
 * the grid at one cell per 12 pixels, builds the triangle indices and then calls update(0) to fill
 * the vertices. drop turns a screen touch into a grid position and adds a cosine-shaped dip into
 * heightPrevious; update rebuilds every vertex from the height gradients and re-uploads them;
 * render draws the mesh with the camera matrix. The settled flag turns false after each drop and
 * turns true again once update finds the surface nearly flat.
 */
package app.ripple2;

import android.opengl.GLES20;

import app.AppLog;
import app.settings.model.SettingsManager;

import b.c.a.k.a.l;
import b.c.a.m.e;
import b.c.a.m.i;
import b.c.a.m.m;
import b.c.a.n.d;
import b.c.a.n.f;
import b.c.a.n.g;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.nio.Buffer;
import java.nio.ShortBuffer;

public class RippleEffect {
    public float amount;

    public i texture;

    /**
     * Both values are in grid cells; setRadius replaces them, and drop uses radius for the box it
     * touches and spread for how far the dip reaches.
     */
    public int radius = 6;
    public int spread = 6;

    public g point = new g();
    public f cell = new f();
    public float zOffset = 0;

    /**
     * Indexed [column][row] with cols + 1 by rows + 1 entries, one per vertex; getHeight blends
     * the two arrays.
     */
    public float[][] heightCurrent;
    public float[][] heightPrevious;

    public int cols = 60;
    public int rows = 106;

    public float originX;
    public float originY;

    public e mesh;
    public b.c.a.m.o.i shader;

    public float[] vertices;
    /**
     * Set false by drop and recomputed by each update, so a caller can use it to know whether the
     * surface still moves.
     */
    public boolean settled = false;
    public int size = 1280;
    public d plane;

    public RippleEffect(float zOffset, float x, float y, int width, int height, i t) {
        int numTextures = 1;
        texture = t;
        size = height;
        originX = x;
        originY = y;

        // One cell per 12 pixels, so a 720 x 1280 area gives 60 x 106 cells, the same as the
        // default field values.
        cols = (int) (width / 12f);
        rows = (int) (height / 12f);

        if (shader == null) {
            String header = "#ifdef GL_ES\n#define LOWP lowp\nprecision mediump float;\n#else\n#define LOWP \n#endif\n";
            String vertexShader = header +
                    "attribute vec4 a_position;\n" +
                    "";
            for (int i = 0; i < numTextures; i++) {
                vertexShader += "attribute vec2 a_texCoord" + i + ";\n";
            }
            vertexShader += "uniform mat4 u_projectionViewMatrix;\n";
            vertexShader += "";

            for (int i = 0; i < numTextures; i++) {
                vertexShader += "varying vec2 v_tex" + i + ";\n";
            }
            vertexShader += "void main() {\n" +
                    "   gl_Position = u_projectionViewMatrix * a_position;\n" +
                    "";
            for (int i = 0; i < numTextures; i++) {
                vertexShader += "   v_tex" + i + " = " + "a_texCoord" + i + ";\n";
            }
            vertexShader += "}\n";
            String fragmentShader = header;
            for (int i = 0; i < numTextures; i++) {
                fragmentShader += "varying vec2 v_tex" + i + ";" + "\n";
                fragmentShader += "uniform sampler2D u_texture" + i + ";" + "\n";
            }

            fragmentShader += "uniform vec4 u_color;\n";
            fragmentShader += "uniform int u_texture;\n";
            fragmentShader += "void main() {\n";

            // A colour of all zeros falls back to half-transparent red; render always passes
            // white, so the output is just the texture sample.
            fragmentShader +=
                    " if (u_color.r == 0.0 && u_color.g == 0.0 && u_color.b == 0.0 && u_color.a == 0.0 ) { \n gl_FragColor = vec4(1, 0, 0, 0.5);\n} else { \n gl_FragColor = u_color; \n}";

            fragmentShader += " gl_FragColor = gl_FragColor * ";
            for (int i = 0; i < numTextures; i++) {
                fragmentShader += " (u_texture == 1 ? texture2D(u_texture" + i + ",  v_tex" + i + ") : vec4(1,1,1,1))";
                if (i != 0) fragmentShader += "*";
            }
            fragmentShader += ";\n" +
                    "}";

            shader = new b.c.a.m.o.i(vertexShader, fragmentShader);

            // When shader.b_4 is false, construction aborts with an IllegalArgumentException
            // carrying the text held in shader.a.
            if (!shader.b_4) {
                String log;
                if (shader.b_4) {
                    log = GLES20.glGetProgramInfoLog(shader.k);
                    shader.a = log;
                } else {
                    log = shader.a;
                }
                throw new IllegalArgumentException("Couldn't compile mShader: " + log);
            }
        }

        this.zOffset = zOffset;
        // All three points lie at zOffset; drop passes this object with the pick ray to find the
        // touched point at the mesh's depth.
        plane = new d(new g(0, 0, this.zOffset), new g(1, 0, this.zOffset),
                new g(0, 1, this.zOffset));

        heightCurrent = new float[cols + 1][rows + 1];
        heightPrevious = new float[cols + 1][rows + 1];

        int numIndices = cols * rows * 6;
        // Each row of cells has cols + 1 vertices, so there is one more vertex row and column than
        // cells.
        int numVertices = (rows + 1) * (cols + 1);
        mesh = new e(true, numVertices, numIndices, new m(1, 3, "a_position"), new m(16, 2, "a_texCoord0"));

        // two triangles per grid cell
        short[] indices = new short[numIndices];
        // j is the top-left vertex of the current cell; its neighbours are j + 1 to the right and
        // j + cols + 1 below, e.g. with cols = 60 the first cell uses vertices 0, 1, 61 and 62.
        short j = 0;
        int idx = 0;
        for (int i = 0; i < rows; i++) {
            for (int k = 0; k < cols; k++) {
                indices[idx++] = j;
                indices[idx++] = (short) (j + 1);
                indices[idx++] = (short) (j + cols + 1);
                indices[idx++] = (short) (j + 1);
                indices[idx++] = (short) (j + cols + 2);
                indices[idx++] = (short) (j + cols + 1);
                j++;
            }
            // Skips the last vertex of each row, which starts no cell, so j lands on the first
            // vertex of the next row.
            j++;
        }

        // copy the indices into the mesh's index buffer and upload them if it is bound
        b.c.a.m.o.e indexBuffer = mesh.b_4;
        indexBuffer.e_3 = true;
        ((Buffer) indexBuffer.a).clear();
        // The short view now holds exactly numIndices entries, and the byte view is limited to
        // numIndices << 1 because each index takes two bytes, e.g. 60 * 106 * 6 = 38160 indices
        // are 76320 bytes.
        indexBuffer.a.put(indices, 0, numIndices);
        ((Buffer) indexBuffer.a).flip();
        ((Buffer) indexBuffer.b_4).position(0);
        ((Buffer) indexBuffer.b_4).limit(numIndices << 1);
        if (indexBuffer.f) {
            GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBuffer.b_4.limit(), indexBuffer.b_4, indexBuffer.g);
            indexBuffer.e_3 = false;
        }

        int offset = 0;
        // Five floats per vertex: x, y, z, then u, v.
        int numFloats = numVertices * (3 + numTextures * 2);
        vertices = new float[numFloats];

        for (int i = 0; i <= rows; i++) {
            for (int k = 0; k <= cols; k++) {
                float x1 = 0;
                float y1 = 0;
                vertices[offset++] = x1;
                vertices[offset++] = y1;
                vertices[offset++] = 0;
                // The two texture coordinate slots stay zero here; update writes them before the
                // mesh is drawn.
                offset++;
                offset++;
            }
        }

        mesh.a.c(vertices, 0, vertices.length);
        // With a factor of 0, getHeight reads only heightPrevious, which is still all zero, so the
        // grid starts flat and undistorted.
        update(0);
        settled = true;
    }

    public final void render(OrthographicCamera camera) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glEnable(GLES20.GL_TEXTURE_2D);
        GLES20.glBindTexture(texture.a, texture.b_4);

        // shader.a() is called before each uniform lookup and set, matching the order this draw
        // code uses throughout.
        shader.a();
        GLES20.glUseProgram(shader.k);

        Matrix4 combined = camera.combined;
        int matrixLocation = shader.d("u_projectionViewMatrix");
        shader.a();
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, combined.val, 0);

        shader.a();
        GLES20.glUniform4f(shader.d("u_color"), 1.0F, 1.0F, 1.0F, 1.0F);
        shader.a();
        // Sets u_texture to 1 so the fragment shader multiplies by the sampled texture, and
        // u_texture0 to unit 0, where the texture was bound above.
        GLES20.glUniform1i(shader.d("u_texture"), 1);
        shader.a();
        GLES20.glUniform1i(shader.d("u_texture0"), 0);

        // draw the mesh as triangles, indexed if it has indices
        int count;
        if (mesh.b_4.b() > 0) {
            count = mesh.b_4.a();
        } else {
            count = mesh.a.d();
        }
        boolean autoBind = mesh.c;
        if (count != 0) {
            if (autoBind) {
                mesh.a.f(shader, null);
                if (mesh.b_4.a() > 0) {
                    b.c.a.m.o.e indexBuffer = mesh.b_4;
                    int handle = indexBuffer.d;
                    if (handle == 0) {
                        throw new GdxRuntimeException("No buffer allocated!");
                    }
                    GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, handle);
                    if (indexBuffer.e_3) {
                        ((Buffer) indexBuffer.b_4).limit(indexBuffer.a.limit() * 2);
                        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBuffer.b_4.limit(), indexBuffer.b_4, indexBuffer.g);
                        indexBuffer.e_3 = false;
                    }
                    indexBuffer.f = true;
                }
            }
            if (mesh.d) {
                if (mesh.b_4.a() > 0) {
                    b.c.a.m.o.e indexBuffer = mesh.b_4;
                    indexBuffer.e_3 = true;
                    ShortBuffer buffer = indexBuffer.a;
                    int position = buffer.position();
                    int limit = buffer.limit();
                    ((Buffer) buffer).position(0);
                    ((Buffer) buffer).limit(count);
                    // The buffer is narrowed to [0, count) for the client-side draw and its old
                    // position and limit are restored afterwards, so its state is unchanged after
                    // render.
                    GLES20.glDrawElements(GLES20.GL_TRIANGLES, count, GLES20.GL_UNSIGNED_SHORT, buffer);
                    ((Buffer) buffer).position(position);
                    ((Buffer) buffer).limit(limit);
                } else {
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, count);
                }
            } else {
                // instanced meshes are not supported here
                if (mesh.e_3) {
                    throw new NullPointerException();
                }
                if (mesh.b_4.a() > 0) {
                    // Stops a draw that would read more indices than the buffer holds.
                    if (count > mesh.b_4.b()) {
                        throw new GdxRuntimeException("Mesh attempting to access memory outside of the index buffer (count: " + count
                                + ", offset: 0, max: " + mesh.b_4.b() + ")");
                    }
                    GLES20.glDrawElements(GLES20.GL_TRIANGLES, count, GLES20.GL_UNSIGNED_SHORT, 0);
                } else {
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, count);
                }
            }
            if (autoBind) {
                mesh.a.a(shader, null);
                if (mesh.b_4.a() > 0) {
                    GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
                    mesh.b_4.f = false;
                }
            }
        }

        // Unbinds the program so later GL calls do not run with this shader.
        GLES20.glUseProgram(0);
    }

    public void drop(OrthographicCamera camera, int mX, int mY) {
        float x = mX;
        float y = mY;
        l viewport = (l) b.c.a.e.b_4;
        float w = viewport.b_4;
        float h = viewport.c_3;

        // build the pick ray through the touched screen position
        g origin = camera.ray.b_4;
        origin.b_4 = x;
        origin.c = y;
        origin.d = 0.0F;
        camera.unproject(origin, 0, 0, w, h);
        g direction = camera.ray.c;
        direction.b_4 = x;
        direction.c = y;
        direction.d = 1.0F;
        camera.unproject(direction, 0, 0, w, h);
        b.c.a.n.i.a_2 ray = camera.ray;
        ray.c.g(ray.b_4);
        ray.c.d();
        // The result is written into point, whose first two coordinates are taken as the touch
        // position in world space.
        b.c.a.n.b_2.a(camera.ray, plane, point);

        cell.b_4 = point.b_4;
        cell.c = point.c;
        // Offsets from the grid origin, in cells, since update places vertex (chX, chY) at originX
        // + chX, originY + chY.
        float xx = cell.b_4 - originX;
        float yy = cell.c - originY;
        // The box is clipped to column indices 0 to cols - 1 and row indices 0 to rows - 1, so a
        // touch near or outside the edge changes only the cells inside the grid.
        for (int chY = Math.max(0, (int) yy - radius); chY < Math.min(rows, (int) yy + radius); chY++) {
            for (int chX = Math.max(0, (int) xx - radius); chX < Math.min(cols, (int) xx + radius); chX++) {
                float dx = chX - xx;
                float dy = chY - yy;
                float dropFactor = -8;
                // Scaling by pi/2 makes cos(distance / spread) reach zero at a distance of spread
                // cells; e.g. with spread 6 a cell 3 cells away gets cos(pi/4), about 0.707, and
                // sinks by about 5.66.
                double distance = Math.sqrt(dx * dx + dy * dy) * 1.5707963267948966D;
                float correctionFactor = Math.max(0, (float) Math.cos(distance / spread));
                float cell = heightPrevious[chX][chY];
                cell += dropFactor * correctionFactor;
                // Repeated drops on the same spot add up, but each height stays within -8 to 8.
                if (cell < -8) cell = -8;
                if (cell > 8) cell = 8;
                heightPrevious[chX][chY] = cell;
            }
        }
        settled = false;
    }

    /* Sets the ripple radius in grid cells from the given width in pixels,
       scaled by the ripple scale setting.
     */
    public void setRadius(int width) {
        // Works out to 6 * size / width, e.g. size 1280 and width 640 give 12; the floor of 1 is
        // applied before rippleScale, which then scales the result and sets spread to match.
        radius = (int) (6f / (width * 1f / size));
        if (radius < 1) radius = 1;

        AppLog.logger.info("radius: " + radius);
        float rippleScale = SettingsManager.INSTANCE.settings.rippleScale;
        AppLog.logger.info("rippleScale: " + rippleScale);
        radius = (int) ((radius) * rippleScale);
        spread = radius;
        AppLog.logger.info("Scale radius: " + radius);
    }

    public final void update(float interpolationFactor) {
        // Starts true and stays true only if every interior vertex has both gradients within 0.02.
        settled = true;
        int offset = 0;
        for (int chY = 0; chY <= rows; chY++) {
            for (int chX = 0; chX <= cols; chX++) {
                float dX;
                float dY;
                // Border vertices get no offset, so the outer edge of the texture never moves.
                if (chX > 0 && chX < cols && chY > 0 && chY < rows) {
                    float fSampleLeft = getHeight(interpolationFactor, chX - 1, chY);
                    float fSampleRight = getHeight(interpolationFactor, chX + 1, chY);
                    float fSampleUp = getHeight(interpolationFactor, chX, chY - 1);
                    float fSampleDown = getHeight(interpolationFactor, chX, chY + 1);
                    // Central differences of the blended heights; a deeper left neighbour gives a
                    // negative dX and shifts the sample left.
                    dX = fSampleLeft - fSampleRight;
                    dY = fSampleUp - fSampleDown;
                    settled = settled && dX >= -0.02f && dX <= 0.02f && dY >= -0.02f && dY <= 0.02f;
                } else {
                    dX = 0;
                    dY = 0;
                }
                float x = originX + chX;
                float y = originY + chY;
                vertices[offset++] = x;
                vertices[offset++] = y;
                vertices[offset++] = zOffset;

                float scaleX = (1f * texture.h()) / cols;
                float scaleY = (1f * texture.f()) / rows;
                // The texture dimension cancels, so u = (chX + dX) / cols; e.g. chX = 30, cols =
                // 60, dX = 0.5 gives about 0.508.
                float u = (scaleX * (chX + dX) + 0) / (1f * texture.h());
                float v = (scaleY * (chY + dY) + 0) / (1f * texture.f());
                vertices[offset++] = u;
                // v is flipped so that row 0 samples the texture's last row.
                vertices[offset++] = 1 - v;
            }
        }

        // Re-uploads the whole array, in the same five-float order that the constructor laid out.
        mesh.a.c(vertices, 0, vertices.length);
    }

    public final float getHeight(float interpolationFactor, int x, int y) {
        // Linear blend: a factor of 1 returns heightCurrent, 0 returns heightPrevious, and 0.25
        // returns 0.25 of the current plus 0.75 of the previous.
        return interpolationFactor * heightCurrent[x][y] + (1.0f - interpolationFactor) * heightPrevious[x][y];
    }
}
