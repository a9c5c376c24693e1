/* Stand-in for the engine's native library "game": empty, so that System.loadLibrary("game") in JJActivity loads. */
void game_stub(void) {}
