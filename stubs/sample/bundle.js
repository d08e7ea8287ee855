// The shelf's JavaScript bundle; the React stand-in runs no JavaScript.
