  D      D     
  L      L     
  L      L     
  L      L     
  L   D  L    D
 DLLLLL DLLLLLL
      L       L
 D    L   D   L
DLLLLLL  DLLLLL
 L        L    
 L        L    
 L    D   L  D 
DLLLLLL  DLLLL 
      L      L 
      L      L 
      L      L 
      L      L 
 DLLLLL DLLLLL 
