/*
 * Draws a texture region as a radial fill that sweeps clockwise from the top. The constructor lays
 * out nine vertices (the centre, then eight points around the region's edge) with their texture
 * coordinates. setProgress clamps the value and interpolates the moving end point along the edge.
 * draw copies the covered vertices plus that end point into a triangle fan and renders it with its
 * own shader between ending and restarting the batch.
 */
package com.lorrolix.common.scene2d.ui.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Mesh.VertexDataType;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class CircleProgressBar extends Actor {
	private TextureRegion region;
	private ShaderProgram shader;
	private Mesh mesh;
	// x, y, color, u, v per vertex
	private float[] vertices;
	protected int segmentCount = 0;
	private float progress;
	private Vector2 endPoint;
	private final Matrix4 projTrans = new Matrix4();

	public CircleProgressBar(TextureRegion region) {
		super();
		this.region = region;

		// Create shader program and mesh
		shader = SpriteBatch.createDefaultShader();

		// Ten vertices fit the centre, the eight edge points and the end point. No index buffer is
		// used because the fan is drawn directly.
		mesh = new Mesh(VertexDataType.VertexArray, false, 10, 0, new VertexAttribute(VertexAttributes.Usage.Position, 2,
				ShaderProgram.POSITION_ATTRIBUTE), new VertexAttribute(VertexAttributes.Usage.ColorPacked, 4,
				ShaderProgram.COLOR_ATTRIBUTE), new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2,
				ShaderProgram.TEXCOORD_ATTRIBUTE + 0));

		float regionW = region.getRegionWidth();
		float regionH = region.getRegionHeight();

		vertices = new float[5 * 10];
		vertices[0] = 0;
		vertices[1] = 0;

		vertices[5] = 0;
		vertices[6] = regionH / 2;

		vertices[10] = regionW / 2;
		vertices[11] = regionH / 2;

		vertices[15] = regionW / 2;
		vertices[16] = 0;

		vertices[20] = regionW / 2;
		vertices[21] = -regionH / 2;

		vertices[25] = 0;
		vertices[26] = -regionH / 2;

		vertices[30] = -regionW / 2;
		vertices[31] = -regionH / 2;

		vertices[35] = -regionW / 2;
		vertices[36] = 0;

		vertices[40] = -regionW / 2;
		vertices[41] = regionH / 2;

		// Offsets were relative to the centre; shifting by half the size puts them in 0..width and
		// 0..height. Vertex 1 is top-middle, 2 top-right, 3 right-middle, and so on round to 8 at
		// top-left.
		for (int i = 0; i < 9; i++) {
			vertices[i * 5 + 0] = vertices[i * 5 + 0] + regionW / 2;
			vertices[i * 5 + 1] = vertices[i * 5 + 1] + regionH / 2;
			Vector2 uv = uvAt(region, vertices[i * 5 + 0], vertices[i * 5 + 1]);
			vertices[i * 5 + 3] = uv.x;
			vertices[i * 5 + 4] = uv.y;
		}
	}

	private Vector2 uvAt(TextureRegion keyFrame, float x, float y) {
		float u = keyFrame.getU();
		float v = keyFrame.getV();
		float u2 = keyFrame.getU2();
		float v2 = keyFrame.getV2();

		float regionW = keyFrame.getRegionWidth();
		float regionH = keyFrame.getRegionHeight();

		// v runs from v2 at y=0 to v at the top, because texture v grows downward while y grows
		// upward.
		Vector2 uv = new Vector2(u + (u2 - u) * (x / regionW), v2 - (v2 - v) * (y / regionH));
		return uv;
	}

	public void setProgress(float progress) {
		if (progress < 0) {
			progress = 0;
		} else if (progress >= 1) {
			progress = 1;
		}
		this.progress = progress;

		// Each eighth of progress covers one edge step. For 0.3, start is 2 and alpha 0.4: the
		// step runs from vertex 3 to vertex 4, and the end point lies 40% along it. At 1, the wrap
		// back to vertex 1 closes the circle.
		int start = (int) (this.progress / (1f / 8f));
		float alpha = (this.progress - start * (1f / 8f)) / (1f / 8f);
		start = start + 1 > 8 ? 1 : start + 1;
		int end = start + 1 > 8 ? 1 : start + 1;
		float x = vertices[start * 5] + (vertices[end * 5] - vertices[start * 5]) * alpha;
		float y = vertices[start * 5 + 1] + (vertices[end * 5 + 1] - vertices[start * 5 + 1]) * alpha;
		endPoint = new Vector2(x, y);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		batch.end();
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		Gdx.gl.glDepthMask(false);

		int arrCnt = 10;
		// The fan holds the centre, the passed edge vertices and the end point. At 0.3 that is 3 +
		// 2 = 5 vertices, capped at 10 for a full circle.
		int temp = 3 + (int) (progress * 8);
		arrCnt = temp <= 10 ? temp : 10;

		float[] arr = new float[5 * arrCnt];
		int index = 0;

		float dx = getX();
		float dy = getY();
		float colorVal = getColor().toFloatBits();
		for (int i = 0; i < arrCnt - 1; i++) {
			arr[i * 5 + 0] = vertices[i * 5 + 0] + dx;// x
			arr[i * 5 + 1] = vertices[i * 5 + 1] + dy;// y
			arr[i * 5 + 2] = colorVal;
			arr[i * 5 + 3] = vertices[i * 5 + 3];// u
			arr[i * 5 + 4] = vertices[i * 5 + 4];// v
			index += 5;
		}

		if (endPoint != null) {
			arr[index + 0] = endPoint.x + dx;// x
			arr[index + 1] = endPoint.y + dy;// y
			arr[index + 2] = colorVal;
			Vector2 uv = uvAt(region, endPoint.x, endPoint.y);
			arr[index + 3] = uv.x;// u
			arr[index + 4] = uv.y;// v
		}

		Texture texture = region.getTexture();
		texture.bind();
		mesh.setVertices(arr, 0, arr.length);
		shader.begin();
		// The batch has ended, so its projection and transform are combined here to draw in the
		// same space.
		shader.setUniformMatrix("u_projTrans", projTrans.set(batch.getProjectionMatrix()).mul(batch.getTransformMatrix()));
		shader.setUniformi("u_texture", 0);
		mesh.render(shader, GL20.GL_TRIANGLE_FAN, 0, arrCnt);
		shader.end();

		Gdx.gl.glDepthMask(true);
		batch.begin();
	}
}
