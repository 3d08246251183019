var lib = { version: 1 };
