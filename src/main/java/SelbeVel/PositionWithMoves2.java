package SelbeVel;

import chesspresso.move.IllegalMoveException;
import chesspresso.position.Position;

import java.util.ArrayList;

/**
 * The Class PositionWithMoves2.
 */
public class PositionWithMoves2 {
	
	/**
	 * Gets the solutions.
	 *
	 * @param res the res
	 * @param pos the pos
	 * @param moves the moves
	 * @throws IllegalMoveException the illegal move exception
	 */
	public static void getSolutions(ArrayList<Position> res, Position pos, int moves) throws IllegalMoveException {
		// Depth counts Black-White rounds. At zero, only positions where Black is mated are kept.
		if (moves == 0) {
			if (pos.isMate()) {
				res.add(pos);
			}
			return;
		}
		short legalMovesB[] = pos.getAllMoves();
		for (int i=0;i<legalMovesB.length;i++) {
			Position nextposB = new Position(pos);
			// The move record is carried into the copy before the move is played.
			nextposB.moves = pos.moves;
			nextposB.doMove(legalMovesB[i]);
			if (!pos.isLegal())
				return;
			short[] legalMovesW = nextposB.getAllMoves();
			for (int j=0;j<legalMovesW.length;j++) {
				Position nextposA = new Position(nextposB);
				nextposA.moves = nextposB.moves;
				nextposA.doMove(legalMovesW[j]);
				if (!pos.isLegal())
					return;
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
	public static void getSolutionsChain(ArrayList<ArrayList<Position>> res, ArrayList<Position> current_chain, Position pos, int moves, int chain_length) throws IllegalMoveException {
		pos.setCastles();
		if (chain_length == 0) {
			for (Position sol: current_chain)
				System.out.print(sol.moves+" ");
			System.out.println("-----------------------");
			res.add(current_chain);
			return;
		}
		ArrayList<Position> sols = new ArrayList<Position>();
		getSolutions(sols, pos, 2);
		
		for (Position sol: sols) {
			// Each solution gets its own chain copy, so branches stay independent.
			ArrayList<Position> next_chain = new ArrayList<Position>(current_chain);
			Position next_pos = new Position(sol);
			// change the color of every piece attacking the black king
			for (int attacker : sol.getAllAttackersList(sol.m_blackKing, 0) ) {
				// Negating the stone keeps the piece type and flips its colour. Only the copy
				// next_pos is altered, so sol stays in the chain as found.
				next_pos.setStone(attacker, -sol.getStone(attacker));
			}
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
		Position pos = new Position("8/pp2P3/rb6/2P4P/kp2N1r1/q1p2p1p/2P2PnP/5K1R b - - 0 1");
		System.out.println(pos.getHashCode());
	}
	
}
