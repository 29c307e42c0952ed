/*
 * Stands in for the Chesspresso library's Move, which no registry here serves. Written from this
 * project's calls.
 */
package chesspresso.move;

/**
 * A played move: its destination square and its text, such as Qa1-a4, b5xa6 or d2-d1N.
 */
public class Move {

	private final int toSqi;

	private final String text;

	public Move(int toSqi, String text) {
		this.toSqi = toSqi;
		this.text = text;
	}

	public int getToSqi() {
		return toSqi;
	}

	@Override
	public String toString() {
		return text;
	}
}
