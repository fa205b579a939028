// ???ARTIFACT_NAME???: the mine field of the sample game.
#ifndef MINE_H
#define MINE_H

#define appFileCreator  '???CREATOR_ID???'

#define fieldColumns    8
#define fieldRows       8
#define fieldMines      10
#define cellSize        16
#define fieldLeft       16
#define fieldTop        20

// The state of one cell
typedef struct {
	Boolean mine;
	Boolean uncovered;
	Boolean flagged;
	uint8_t neighbours;
} MineCell;

#endif
