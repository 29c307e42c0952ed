/*
 * Stands in for the Chesspresso library's Position, which no registry here serves. Written from this
 * project's calls; the chess rules are handed on to org.alcibiade:chess.
 */
package chesspresso.position;

import chesspresso.move.IllegalMoveException;
import chesspresso.move.Move;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.alcibiade.chess.model.ChessBoardCoord;
import org.alcibiade.chess.model.ChessBoardModel;
import org.alcibiade.chess.model.ChessException;
import org.alcibiade.chess.model.ChessMovePath;
import org.alcibiade.chess.model.ChessPiece;
import org.alcibiade.chess.model.ChessPieceType;
import org.alcibiade.chess.model.ChessSide;
import org.alcibiade.chess.persistence.FenMarshallerImpl;
import org.alcibiade.chess.rules.ChessHelper;
import org.alcibiade.chess.rules.ChessRules;
import org.alcibiade.chess.rules.ChessRulesImpl;
import org.alcibiade.chess.rules.PieceLocator;

/**
 * A chess position. Squares run a1=0, b1=1 ... h8=63; colours are 0 for White and 1 for Black. A
 * stone is 0 on an empty square, else the piece code (ChessPieceType ordinal + 1), negated for White.
 * A move is packed in a short: from square, to square and promotion piece code, 6, 6 and 4 bits.
 */
public class Position {

	private static final ChessRules RULES = new ChessRulesImpl();

	private static final ChessPieceType[] TYPES = ChessPieceType.values();

	private static final ChessPieceType[] PROMOTIONS = {ChessPieceType.QUEEN, ChessPieceType.ROOK,
			ChessPieceType.BISHOP, ChessPieceType.KNIGHT};

	private ChessBoardModel board = new ChessBoardModel();

	private Move lastMove;

	/** The moves played, separated by one space. */
	public String moves = "";

	/** The black king's square. */
	public int m_blackKing;

	public Position(String fen) {
		board.setPosition(new FenMarshallerImpl().convertStringToPosition(fen));
		m_blackKing = king(ChessSide.BLACK).getOffset();
	}

	public Position(Position pos) {
		board.setPosition(pos.board);
		m_blackKing = pos.m_blackKing;
	}

	public short[] getAllMoves() {
		return getMoves(true);
	}

	public short[] getAllNonCapturingMoves() {
		return getMoves(false);
	}

	private short[] getMoves(boolean captures) {
		List<Short> list = new ArrayList<Short>();
		for (ChessMovePath path : RULES.getAvailableMoves(board)) {
			if (!captures && isCapture(path))
				continue;
			int move = path.getSource().getOffset() | path.getDestination().getOffset() << 6;
			int row = path.getDestination().getRow();
			if (board.getPiece(path.getSource()).getType() == ChessPieceType.PAWN && (row == 0 || row == 7)) {
				for (ChessPieceType type : PROMOTIONS)
					list.add((short) (move | (type.ordinal() + 1) << 12));
			} else {
				list.add((short) move);
			}
		}
		short[] result = new short[list.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = list.get(i);
		// The rules give the moves in no fixed order; sorted, each search prints its lines alike.
		Arrays.sort(result);
		return result;
	}

	private boolean isCapture(ChessMovePath path) {
		// A pawn moving sideways onto an empty square captures en passant.
		return board.getPiece(path.getDestination()) != null
				|| board.getPiece(path.getSource()).getType() == ChessPieceType.PAWN
						&& path.getSource().getCol() != path.getDestination().getCol();
	}

	public void doMove(short move) throws IllegalMoveException {
		ChessBoardCoord from = new ChessBoardCoord(move & 63);
		ChessBoardCoord to = new ChessBoardCoord(move >> 6 & 63);
		int promotion = move >> 12 & 15;
		ChessPiece piece = board.getPiece(from);
		if (piece == null || piece.getSide() != board.getNextPlayerTurn())
			throw new IllegalMoveException("no piece to move on " + from.getPgnCoordinates());
		ChessMovePath path = promotion == 0 ? new ChessMovePath(from, to)
				: new ChessMovePath(from, to, TYPES[promotion - 1]);
		String text = (piece.getType() == ChessPieceType.PAWN ? "" : letter(piece.getType()))
				+ from.getPgnCoordinates() + (isCapture(path) ? "x" : "-") + to.getPgnCoordinates()
				+ (promotion == 0 ? "" : letter(TYPES[promotion - 1]));
		try {
			board = ChessHelper.applyMoveAndSwitch(RULES, board, path);
		} catch (ChessException e) {
			throw new IllegalMoveException(e.getMessage());
		}
		lastMove = new Move(to.getOffset(), text);
		moves = moves.isEmpty() ? text : moves + " " + text;
		if (from.getOffset() == m_blackKing)
			m_blackKing = to.getOffset();
	}

	private static String letter(ChessPieceType type) {
		return type.getShortName().toString().toUpperCase();
	}

	public Move getLastMove() {
		return lastMove;
	}

	public boolean isMate() {
		ChessSide side = board.getNextPlayerTurn();
		return !attackers(king(side), side.opposite()).isEmpty() && RULES.getAvailableMoves(board).isEmpty();
	}

	public boolean isLegal() {
		PieceLocator locator = new PieceLocator(board);
		ChessSide side = board.getNextPlayerTurn();
		Collection<ChessBoardCoord> kings = locator.locatePiece(new ChessPiece(ChessPieceType.KING, side.opposite()));
		return kings.size() == 1 && locator.locatePiece(new ChessPiece(ChessPieceType.KING, side)).size() == 1
				&& attackers(kings.iterator().next(), side).isEmpty();
	}

	public short[] getAllAttackersList(int sqi, int color) {
		Collection<ChessBoardCoord> coords = attackers(new ChessBoardCoord(sqi), side(color));
		short[] result = new short[coords.size()];
		int i = 0;
		for (ChessBoardCoord coord : coords)
			result[i++] = (short) coord.getOffset();
		return result;
	}

	/** The squares of the pieces of side by that attack square. */
	private Collection<ChessBoardCoord> attackers(ChessBoardCoord square, ChessSide by) {
		// The rules count the attackers of the side that is not to move.
		ChessBoardModel model = board;
		if (model.getNextPlayerTurn() == by) {
			model = new ChessBoardModel();
			model.setPosition(board);
			model.setNextPlayerTurn(by.opposite());
		}
		return RULES.getAttackingPieces(model, square);
	}

	private ChessBoardCoord king(ChessSide side) {
		return new PieceLocator(board).locatePiece(new ChessPiece(ChessPieceType.KING, side)).iterator().next();
	}

	private static ChessSide side(int color) {
		return color == 0 ? ChessSide.WHITE : ChessSide.BLACK;
	}

	public int getStone(int sqi) {
		ChessPiece piece = board.getPiece(new ChessBoardCoord(sqi));
		if (piece == null)
			return 0;
		int code = piece.getType().ordinal() + 1;
		return piece.getSide() == ChessSide.WHITE ? -code : code;
	}

	public void setStone(int sqi, int stone) {
		if (stone == 0)
			board.clearSquare(new ChessBoardCoord(sqi));
		else
			board.setPiece(new ChessBoardCoord(sqi), new ChessPiece(TYPES[Math.abs(stone) - 1], side(stone > 0 ? 1 : 0)));
		m_blackKing = king(ChessSide.BLACK).getOffset();
	}

	public int getPiece(int sqi) {
		return Math.abs(getStone(sqi));
	}

	public void setToPlay(int color) {
		board.setNextPlayerTurn(side(color));
	}

	/**
	 * Sets the castling rights from the placement: a king on its square with a rook of its colour on
	 * the h file may castle short, with one on the a file long.
	 */
	public void setCastles() {
		for (ChessSide side : ChessSide.values()) {
			int first = side == ChessSide.WHITE ? 0 : 56;
			boolean king = isStone(first + 4, ChessPieceType.KING, side);
			board.setCastlingAvailable(side, true, king && isStone(first + 7, ChessPieceType.ROOK, side));
			board.setCastlingAvailable(side, false, king && isStone(first, ChessPieceType.ROOK, side));
		}
	}

	private boolean isStone(int sqi, ChessPieceType type, ChessSide side) {
		return new ChessPiece(type, side).equals(board.getPiece(new ChessBoardCoord(sqi)));
	}

	public long getHashCode() {
		return board.hashCode();
	}
}
