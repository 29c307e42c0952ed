/*
 * Stands in for the Chesspresso library's IllegalMoveException, which no registry here serves. Written
 * from this project's calls.
 */
package chesspresso.move;

/**
 * Thrown when a move cannot be played in a position.
 */
public class IllegalMoveException extends Exception {

	public IllegalMoveException(String message) {
		super(message);
	}
}
