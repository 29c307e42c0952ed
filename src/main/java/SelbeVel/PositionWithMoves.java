package SelbeVel;

import chesspresso.move.IllegalMoveException;
import chesspresso.position.Position;

import java.util.ArrayList;

/**
 * The Class PositionWithMoves.
 */
public class PositionWithMoves {
	
	/** The pos. */
	Position pos;
	
	/** The moves. */
	ArrayList<String> moves;
	
	/**
	 * Instantiates a new position with moves.
	 *
	 * @param poswm the poswm
	 */
	public PositionWithMoves(PositionWithMoves poswm) {
		// The move list is copied so that moves appended to a child never change the parent's
		// record.
		pos = new Position(poswm.pos);
		moves = new ArrayList<String>(poswm.moves);
	}
	
	/**
	 * Instantiates a new position with moves.
	 */
	public PositionWithMoves() {
		// pos stays null here, so the caller must assign it before any search.
		moves = new ArrayList<String>();
	}

	/**
	 * Gets the position.
	 *
	 * @return the position
	 */
	public Position getPosition() {
		return pos;
	}

	/**
	 * Gets the solutions.
	 *
	 * @param res the res
	 * @param pos the pos
	 * @param moves the moves
	 * @throws IllegalMoveException the illegal move exception
	 */
	public static void getSolutions(ArrayList<PositionWithMoves> res, PositionWithMoves pos, int moves) throws IllegalMoveException {
		if (moves == 0) {
			if (pos.getPosition().isMate()) {
				res.add(pos);
			}
			return;
		}
		short legalMovesB[] = pos.getPosition().getAllMoves();
		// An illegal position is not expanded, so it yields no solutions.
		if (!pos.getPosition().isLegal())
			return;
		for (int i=0;i<legalMovesB.length;i++) {
			PositionWithMoves nextposB = new PositionWithMoves(pos);
			if (!nextposB.getPosition().isLegal())
				return;
			nextposB.getPosition().doMove(legalMovesB[i]);
			// Each move is recorded right after it is played, Black's then White's, so the list
			// reads in play order.
			String first_move = nextposB.getPosition().getLastMove().toString();
			short[] legalMovesW = nextposB.getPosition().getAllMoves();
			for (int j=0;j<legalMovesW.length;j++) {
				PositionWithMoves nextposA = new PositionWithMoves(nextposB);
				if (!nextposA.getPosition().isLegal())
					return;
				nextposA.getPosition().doMove(legalMovesW[j]);
				String second_move = nextposA.getPosition().getLastMove().toString();
				nextposA.moves.add(first_move);
				nextposA.moves.add(second_move);
				// Every round appends two entries, so a depth-2 search adds four moves per link.
				getSolutions(res,nextposA,moves-1);
			}
		}
		
	}
	
	/**
	 * Gets the solutions chain.
	 *
	 * @param res the res
	 * @param current_chain the current_chain
	 * @param pos the pos
	 * @param moves the moves
	 * @param chain_length the chain_length
	 * @throws IllegalMoveException the illegal move exception
	 */
	public static void getSolutionsChain(ArrayList<ArrayList<PositionWithMoves>> res, ArrayList<PositionWithMoves> current_chain, PositionWithMoves pos, int moves, int chain_length) throws IllegalMoveException {
		if (chain_length == 0) {
			// The move list is copied from link to link, so the last link holds the whole chain.
			// For example, two links print eight moves.
			System.out.println(current_chain.get(current_chain.size()-1).moves);
			System.out.println("-----------------------");
			res.add(current_chain);
			
			return;
		}
		// The star marks entry into the final link of a chain.
		if (chain_length == 1)
			System.out.println("*");
		ArrayList<PositionWithMoves> sols = new ArrayList<PositionWithMoves>();
		getSolutions(sols, pos, 2);
		
		for (PositionWithMoves sol: sols) {
			ArrayList<PositionWithMoves> next_chain = new ArrayList<PositionWithMoves>(current_chain);
			PositionWithMoves next_pos = new PositionWithMoves(sol);
			next_pos.getPosition().setStone(sol.getPosition().getLastMove().getToSqi(), sol.getPosition().getPiece(sol.getPosition().getLastMove().getToSqi()));
			next_chain.add(sol);
			getSolutionsChain(res, next_chain, next_pos, 2, chain_length-1);
		}
		
	}

	/**
	 * The main method.
	 *
	 * @param args the arguments
	 * @throws IllegalMoveException the illegal move exception
	 */
	public static void main(String[] args) throws IllegalMoveException {
		PositionWithMoves poswm = new PositionWithMoves();
		poswm.pos = new Position("8/3NR3/2B3B1/8/2K1k3/8/8/8 b - - 0 1");
		poswm.getPosition().setToPlay(1);
		System.out.println(java.util.Arrays.toString(poswm.pos.getAllAttackersList(28, 0)));
		
		System.out.println(8);
	}
	
}
