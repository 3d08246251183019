lib.start = function () { return "started"; };
