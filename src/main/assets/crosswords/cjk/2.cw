     D
     L
     L
     L
DLLLLL
