// Stand-in for the engine API, written from the project's callers.
package com.badlogic.gdx.graphics;

import b.c.a.n.g;

import com.badlogic.gdx.math.Matrix4;

/**
 * An orthographic camera looking down -z with +y up: position, zoom, viewport size in world
 * units. update() updates the combined projection-view matrix; unproject(...) unprojects; ray is a
 * pick ray for the callers' use.
 */
public class OrthographicCamera {
    public final g position = new g();
    public final Matrix4 combined = new Matrix4();
    public final b.c.a.n.i.a_2 ray = new b.c.a.n.i.a_2(new g(), new g());
    public float zoom = 1;
    public float viewportWidth;
    public float viewportHeight;
    public float near = 0;
    public float far = 100;

    public OrthographicCamera(float viewportWidth, float viewportHeight) {
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
        update();
    }

    /**
     * Uses only position, zoom and viewport; libGDX's update() also applies direction and up, and
     * refreshes the inverse matrix and frustum.
     */
    public void update() {
        float sx = 2 / (zoom * viewportWidth);
        float sy = 2 / (zoom * viewportHeight);
        float sz = -2 / (far - near);
        float[] v = combined.val;
        java.util.Arrays.fill(v, 0);
        v[0] = sx;
        v[5] = sy;
        v[10] = sz;
        v[12] = -sx * position.b_4;
        v[13] = -sy * position.c;
        v[14] = -sz * position.d - (far + near) / (far - near);
        v[15] = 1;
    }

    /**
     * Turns a screen point into a world point in place: x and y in pixels within the viewport
     * whose top-left corner is at (x0, y0) and whose size is width x height, y running down; z
     * from 0 (the near plane) to 1 (the far plane). Uses the matrix of the last update().
     */
    public g unproject(g point, float x0, float y0, float width, float height) {
        float[] v = combined.val;
        float ndcX = 2 * (point.b_4 - x0) / width - 1;
        // libGDX instead flips y against the whole screen height, minus one.
        float ndcY = 1 - 2 * (point.c - y0) / height;
        float ndcZ = 2 * point.d - 1;
        return point.e((ndcX - v[12]) / v[0], (ndcY - v[13]) / v[5], (ndcZ - v[14]) / v[10]);
    }
}
