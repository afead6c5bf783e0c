 D       D       D       D     
 L       L       L       L     
 L       L       L       L     
 L    D  L   D   L   D   L   D 
DLLLLLL DLLLLL  DLLLLL  DLLLLL 
      L      L       L       L 
      L      L       L       L 
      L      L       L       L 
 D    L  D   L    D  L   D   L 
DLLLLLL DLLLLL   DLLLL  DLLLLL 
 L       L        L      L     
 L       L        L      L     
 L    D  L    D   L   D  L    D
DLLLLLL DLLLLLL  DLLLLL DLLLLLL
      L       L       L       L
      L       L       L       L
      L       L       L       L
 DLLLLL  DLLLLL   DLLLL DLLLLLL
