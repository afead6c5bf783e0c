/*
 * A parcelable wrapper around a two-dimensional int array. writeToParcel serializes the array as
 * one object, and CREATOR reads it back.
 */
package state;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The board's cell colours, kept across activity recreation.
 */
public class BoardState implements Parcelable {
    public static final Creator<BoardState> CREATOR = new Creator<BoardState>() {
        @Override
        public BoardState createFromParcel(Parcel in) {
            // The cast holds because writeToParcel wrote exactly this int[][].
            return new BoardState((int[][]) in.readSerializable());
        }

        @Override
        public BoardState[] newArray(int size) {
            return new BoardState[size];
        }
    };
    private final int[][] board;

    public BoardState(int[][] board) {
        // Keeps the caller's array, so later changes to it show through getBoard.
        this.board = board;
    }

    public int[][] getBoard() {
        return board;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(board);
    }
}
