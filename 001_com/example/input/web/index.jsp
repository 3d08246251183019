<html>
<head>
<!-- [CONCAT main -->
<script type="text/javascript" src="/static/js/lib.js"></script>
<script type="text/javascript" src="/static/js/app.js"></script>
<link type="text/css" rel="stylesheet" href="/static/css/base.css">
<link type="text/css" rel="stylesheet" href="/static/css/layout.css">
<!-- CONCAT] -->
</head>
<body>FishEye</body>
</html>
