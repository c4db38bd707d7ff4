/* Stand-in for the game's native libraries: built empty three times (BDVoiceRecognitionClient_V1, fmodex, game). */
