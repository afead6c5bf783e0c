 D     
 L     
 L     
 L     
 L     
 L    D
DLLLLLL
      L
      L
      L
      L
  DLLLL
