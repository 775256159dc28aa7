/*
 * Holds a map point with a facing direction (moveFace); the fields are public and also reachable
 * through plain getters and setters.
 */
package elnofen.data.role;

public class RoleNodeInfo {
	public short x, y;
	public byte moveFace;// 方向

	public RoleNodeInfo(short x, short y, byte moveFace) {
		this.x = x;
		this.y = y;
		this.moveFace = moveFace;
	}

	public byte getFace() {
		return moveFace;
	}

	public short getX() {
		return x;
	}

	public short getY() {
		return y;
	}

	public void setFace(byte moveFace) {
		this.moveFace = moveFace;
	}

	public void setX(short x) {
		this.x = x;
	}

	public void setY(short y) {
		this.y = y;
	}

}
